// Stand-in for AndEngine: an image asset, measured from its header (a missing file measures 0x0).
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

public class AssetBitmapTextureAtlasSource {
	private final int mWidth;
	private final int mHeight;

	private AssetBitmapTextureAtlasSource(final int pWidth, final int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pAssetManager.open(pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			Log.e("AndEngine", "Failed loading asset " + pAssetPath, e);
		}
		return new AssetBitmapTextureAtlasSource(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
	}

	public int getTextureWidth() { return mWidth; }
	public int getTextureHeight() { return mHeight; }
}
