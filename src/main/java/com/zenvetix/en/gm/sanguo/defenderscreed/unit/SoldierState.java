/*
 * Lists the soldier animation states, each tagged with an int code from 1 to 7.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

//士兵动画状态
public enum SoldierState {
		Attack(1), Dead(2), stay(3), Hurt(4), Walk(5), Escape(6), Explode(7);
		SoldierState(int v) {
			value = v;
		}

		int value;
}
