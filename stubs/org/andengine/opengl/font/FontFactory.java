// Stand-in for AndEngine: makes fonts of the default typeface or of a font asset.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {
	public static Font create(final FontManager pFontManager, final ITexture pTexture, final float pSize, final boolean pAntiAlias, final int pColor) {
		return new Font(pTexture, pSize);
	}

	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		return new Font(pTexture, pSize);
	}
}
