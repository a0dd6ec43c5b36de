// Stand-in for AndEngine: an atlas that starts blank (used for font glyphs).
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTexture.BitmapTextureFormat;

public class EmptyBitmapTextureAtlas extends BitmapTextureAtlas {
	public EmptyBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pFormat, final TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight, pFormat, pTextureOptions);
	}
}
