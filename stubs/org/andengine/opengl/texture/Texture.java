// Stand-in for AndEngine: a texture with its size and options.
package org.andengine.opengl.texture;

public abstract class Texture implements ITexture {
	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
		mTextureOptions = pTextureOptions;
	}

	public int getWidth() { return mWidth; }
	public int getHeight() { return mHeight; }
	public TextureOptions getTextureOptions() { return mTextureOptions; }
}
