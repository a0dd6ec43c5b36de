// Stand-in for AndEngine: an atlas of a given size that records the image sources placed on it.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTexture.BitmapTextureFormat;

public class BitmapTextureAtlas extends Texture {
	private final ArrayList<AssetBitmapTextureAtlasSource> mSources = new ArrayList<AssetBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pFormat, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void addTextureAtlasSource(final AssetBitmapTextureAtlasSource pSource, final int pX, final int pY) {
		// pX and pY are unused, whereas AndEngine's atlas throws IllegalArgumentException when the
		// source would not fit at that position.
		mSources.add(pSource);
	}

	public int getTextureAtlasSourceCount() { return mSources.size(); }
}
