/*
 * Mutable holder of a unit's speed, path, interval and drop chances and ranges. The constructor
 * copies its arguments and starts scale at 1 and both timer and kills at 0.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

public class UnitStats {
	public float speed;
	public int[] waypoints;
	public float interval, scale;
	public int foodMin, foodMax;
	public float timer;
	public float foodChance, runeChance;
	public int runeMin;
	public UnitStats(float speed, int[] waypoints, float interval,
			float foodChance, int foodMin, int foodMax, float runeChance, int runeMin, int runeMax) {
		this.speed = speed;
		// Keeps the caller's array itself, so later changes to it show up here.
		this.waypoints = waypoints;
		this.interval = interval;
		this.scale = 1;
		this.foodChance = foodChance;
		this.foodMin = foodMin;
		this.foodMax = foodMax;
		this.runeChance = runeChance;
		this.timer = 0;
		this.runeMin = runeMin;
		this.runeMax = runeMax;
		this.kills = 0;
	}
	public int runeMax, kills;
}
