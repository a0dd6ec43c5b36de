/*
 * Lists rock obstacle kinds with integer codes; fromValue maps a code back to its constant, giving
 * Rock for 1 and null for any other code.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.hazard;

public enum RockType {
	/**
	 * 岩石   
	 */
	Rock(1);

    int value;

    RockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RockType fromValue(int value) {
        for (RockType state : values()) {
            if (state.getValue() == value) {
                return state;
            }
        }

        return null;
    }
}
