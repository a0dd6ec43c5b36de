package com.zenvetix.en.gm.sanguo.defenderscreed.database;

/**
 * Mutable unit state with public fields; scale starts at 1, timer and kills at 0.
 */
public class UnitStats {
	public float speed;
	public int[] waypoints;
	public float interval, scale;
	public int cost, count;
	public float timer;
	public int level;
	public UnitStats(float speed, int[] waypoints, float interval,
			float _gameSpeed, int cost, int count, float timer, int level, int gold) {
		this.speed = speed;
		this.waypoints = waypoints;
		this.interval = interval;
		this.scale = 1;
		this.cost = cost;
		this.count = count;
		this.timer = 0;
		this.level = level;
		this.gold = gold;
		this.kills = 0;
	}
	public int gold, kills;
}
