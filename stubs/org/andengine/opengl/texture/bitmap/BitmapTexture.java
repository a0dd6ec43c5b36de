// Stand-in for AndEngine: holder of the pixel formats of bitmap textures.
package org.andengine.opengl.texture.bitmap;

public class BitmapTexture {
	public static enum BitmapTextureFormat {
		RGBA_8888, RGBA_4444
	}
}
