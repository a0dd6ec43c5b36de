/*
 * The three button states, each carrying a fixed int (0, 1, 2) returned by getValue.
 */
package com.zenvetix.andengine.defs;

public enum ButtonState {

	BUTTON_STATE_NORMAL(0), BUTTON_STATE_DOWN(1), BUTTON_STATE_DISABLE(2);

	private final int mValue;

	private ButtonState(final int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
	
}
