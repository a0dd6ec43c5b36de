/*
 * Pairs a colour with a countdown. countDown returns true while time remains; for example, 0.5
 * left minus 0.5 gives 0 and returns false.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.buff;

import org.andengine.util.color.Color;

public class TimedColor{
	float remaining;
	Color color;
	public TimedColor(float amount,Color color){
		this.remaining = amount;
		this.color = color;
	}
	public Color getColor(){
		return this.color;
	}
	public boolean countDown(float dt){
		this.remaining -= dt;
		return this.remaining > 0;
	}
}
