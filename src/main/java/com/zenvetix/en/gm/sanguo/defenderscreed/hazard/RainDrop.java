/*
 * Holds one falling rain sprite with its effect type, label and speed; RainController sets these
 * when the drop is made, and its batch reads them to move and recycle the sprite.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.hazard;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.sprite.Sprite;

public class RainDrop {
	
	private Sprite sprite;
	private String label;
	private Float speed;
	public EffectType type;
	
	public Float getSpeed() {
		return speed;
	}
	public void setSpeed(Float speed) {
		this.speed = speed;
	}
	public Sprite getSprite() {
		return sprite;
	}
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
