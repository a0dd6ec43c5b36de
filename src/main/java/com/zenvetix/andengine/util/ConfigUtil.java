/*
 * Holds a single static table of the eight entity config classes, handed out whole by
 * getEntityConfigs.
 */
package com.zenvetix.andengine.util;

import com.zenvetix.andengine.config.entity.AnimatedImageConfig;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.config.entity.EntityConfig;
import com.zenvetix.andengine.config.entity.ImageConfig;
import com.zenvetix.andengine.config.entity.ProgressBarConfig;
import com.zenvetix.andengine.config.entity.PushButtonConfig;
import com.zenvetix.andengine.config.entity.RectangleConfig;
import com.zenvetix.andengine.config.entity.TextConfig;

public class ConfigUtil {
	private static final Class<?>[] sEntityConfigs = {
		ImageConfig.class,
		AnimatedImageConfig.class,
		ButtonConfig.class,
		PushButtonConfig.class,
		ProgressBarConfig.class,
		RectangleConfig.class,
		TextConfig.class,
		EntityConfig.class,
	};

	/**
	 * The entity config classes an Engine.xml entity list may hold, nested at any depth.
	 */
	public static Class<?>[] getEntityConfigs() {
		// Returns the shared array itself, not a copy, so a write into the result changes the
		// table for every later caller.
		return sEntityConfigs;
	}
}
