// Stand-in for AndEngine: how a texture is sampled (kept by name only; no rendering).
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions NEAREST = new TextureOptions("NEAREST");
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions("BILINEAR_PREMULTIPLYALPHA");
	public static final TextureOptions REPEATING_NEAREST = new TextureOptions("REPEATING_NEAREST");
	public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions("REPEATING_BILINEAR_PREMULTIPLYALPHA");

	private final String mName;

	private TextureOptions(final String pName) {
		mName = pName;
	}

	@Override
	public String toString() {
		return mName;
	}
}
