/*
 * Pairs a level number with an array of float values; only the values array is exposed, through
 * getValues.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

public class LevelValue {

	private int level;
	private float[] values;
	
	public LevelValue(int level, float[] values){
		this.values = values;
		this.level = level;
	}

	public float[] getValues() {
		return values;
	}
}
