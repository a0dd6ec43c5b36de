/*
 * Lists unit states; the skill entries in this package use Now and Dead.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.soldier;

// unit state
public enum UnitState {
	Attack,
	UnderAttack,
	LoseBlood,
	Dead, Now
}
