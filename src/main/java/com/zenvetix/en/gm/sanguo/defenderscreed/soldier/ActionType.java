/*
 * Enumerates soldier animation actions, each paired with an integer code.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

public enum ActionType {
	attack(1), dead(2), stay(3), Hurt(4), run(5), Explode(6), dead2(7);

	int code;

	ActionType(int c) {
		this.code = c;
	}
}
