/*
 * Holds one item's runtime state, built from a database row: an unlock flag, a count that starts
 * at its maximum, its unit kind and a float timer.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import com.zenvetix.andengine.entity.Button;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;

public class EmpInfo {
	public int empId;
	public boolean isStart;
	public int count;
	public int maxCount;
	public UnitKind soldierType;
	public Button button;
	public float timer;
	public EmpInfo(int itemId, int isStart, int count) {
		this.empId = itemId;
		this.isStart = (isStart == 1) ? true : false;
		this.count = count;
		this.maxCount = count;
		this.soldierType = UnitKind.fromTypeId(this.empId);
		this.timer = 0;
	}
	public void fillTimer() {
		// Sets the timer to the unit's moveSpeed, not zero; addTimer then adds each frame's
		// elapsed seconds on top.
		this.timer = this.soldierType.moveSpeed;
	}
	public void clearTimer() {
		this.timer = 0;
	}
	public void addTimer(float pSecondsElapsed) {
		this.timer += pSecondsElapsed;
	}
}
