package com.zenvetix.andengine.defs;

/**
 * Engine defaults used when Engine.xml leaves a setting out.
 */
public interface Constants {
	SimpleScreenOrientation DEFAULT_SCREEN_ORIENTATION = SimpleScreenOrientation.LANDSCAPE;
	ResolutionPolicy DEFAULT_RESOLUTION_POLICY = ResolutionPolicy.SMART;
}
