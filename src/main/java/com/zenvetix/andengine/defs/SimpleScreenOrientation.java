/*
 * Maps the two configurable orientations onto AndEngine's fixed screen orientations.
 */
package com.zenvetix.andengine.defs;

import org.andengine.engine.options.EngineOptions.ScreenOrientation;

public enum SimpleScreenOrientation {

	PORTRAIT(ScreenOrientation.PORTRAIT_FIXED), LANDSCAPE(ScreenOrientation.LANDSCAPE_FIXED);
	
	private final ScreenOrientation mScreenOrientation;

	private SimpleScreenOrientation(final ScreenOrientation orientation) {
		mScreenOrientation = orientation;
	}

	public ScreenOrientation getValue() {
		return mScreenOrientation;
	}

	public static SimpleScreenOrientation parse(final String str) {
		// Only "portrait" in any letter case gives PORTRAIT; every other string gives LANDSCAPE.
		return str.equalsIgnoreCase(PORTRAIT.name()) ? PORTRAIT : LANDSCAPE;
	}
}
