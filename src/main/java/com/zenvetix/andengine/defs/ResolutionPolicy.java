/*
 * Names the AndEngine resolution policies accepted in configuration. parse turns text into a
 * constant, and createResolutionPolicy builds the matching policy object from the given width and
 * height.
 */
package com.zenvetix.andengine.defs;

import com.zenvetix.andengine.util.DisplayUtil;

import org.andengine.engine.options.resolutionpolicy.BaseResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.FixedResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.RelativeResolutionPolicy;

public enum ResolutionPolicy {

	FILL, FIXED, RELATIVE, RATIO, SMART;

	/**
	 * Case-insensitive; any unmatched text, such as "auto", yields SMART, and a null str throws
	 * NullPointerException.
	 */
	public static ResolutionPolicy parse(final String str) {
		return (str.equalsIgnoreCase(FILL.name()) ? FILL :
				(str.equalsIgnoreCase(FIXED.name()) ? FIXED :
				(str.equalsIgnoreCase(RELATIVE.name()) ? RELATIVE : 
				(str.equalsIgnoreCase(RATIO.name()) ? RATIO : SMART))));
	}

	public static IResolutionPolicy createResolutionPolicy(final ResolutionPolicy policy, float width, float height) {
		BaseResolutionPolicy resolutionPolicy = null;
		switch (policy) {
		case FILL:
			resolutionPolicy = new FillResolutionPolicy();
			break;
		case FIXED:
			// Width and height are truncated toward zero, so 800.9 becomes 800.
			resolutionPolicy = new FixedResolutionPolicy((int)width, (int)height);
			break;
		case RELATIVE:
			resolutionPolicy = new RelativeResolutionPolicy(width , height);
			break;
		case RATIO:
			resolutionPolicy = new RatioResolutionPolicy(width, height);
			break;
		case SMART:
			// Uses a fixed size when DisplayUtil.checkDisplaySize accepts the truncated
			// dimensions, otherwise keeps the aspect ratio.
			resolutionPolicy = DisplayUtil.checkDisplaySize((int)width, (int)height)
					? new FixedResolutionPolicy((int)width, (int)height) : new RatioResolutionPolicy(width, height);
			break;
		default:
			break;
		}
		return resolutionPolicy;
	}
}
