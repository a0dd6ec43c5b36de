/*
 * Plain mutable holder with no logic; every field starts as null, zero or false until a caller
 * sets it.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import java.util.ArrayList;

public class ProgressData {
	public ArrayList<Float[]> points;
	public float rate;
	public int level;
	public int count;
	public float duration;
	public boolean enabled;
}
