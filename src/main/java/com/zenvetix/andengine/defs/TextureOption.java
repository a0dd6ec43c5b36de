/*
 * Config names for texture filtering, each wrapping an AndEngine TextureOptions; both bilinear
 * entries use the premultiplied-alpha variants.
 */
package com.zenvetix.andengine.defs;

import org.andengine.opengl.texture.TextureOptions;

public enum TextureOption {

	NEAREST(TextureOptions.NEAREST),
	BILINEAR(TextureOptions.BILINEAR_PREMULTIPLYALPHA),
	REPEATING_NEAREST(TextureOptions.REPEATING_NEAREST),
	REPEATING_BILINEAR(TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
	
	private final TextureOptions mValue;
	
	private TextureOption(final TextureOptions value) {
		mValue = value;
	}
	
	public static TextureOption parse(final String str) {
		// Case-insensitive; any unmatched name falls back to NEAREST, and a null str throws
		// NullPointerException.
		return (str.equalsIgnoreCase(REPEATING_BILINEAR.name()) ? REPEATING_BILINEAR :
			(str.equalsIgnoreCase(BILINEAR.name()) ? BILINEAR :
				(str.equalsIgnoreCase(REPEATING_NEAREST.name()) ? REPEATING_NEAREST : NEAREST)));
	}

	public TextureOptions getValue() {
		return mValue;
	}
}
