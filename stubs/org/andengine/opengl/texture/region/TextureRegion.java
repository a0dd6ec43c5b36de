// Stand-in for AndEngine: one rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {
	private float mTextureX;
	private float mTextureY;
	private float mWidth;
	private float mHeight;
	private int mOrgWidth;
	private int mOrgHeight;
	private int mOrgOffsetX;
	private int mOrgOffsetY;

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pWidth, final float pHeight) {
		super(pTexture);
		mTextureX = pTextureX;
		mTextureY = pTextureY;
		mWidth = pWidth;
		mHeight = pHeight;
		mOrgWidth = (int) pWidth;
		mOrgHeight = (int) pHeight;
	}

	public float getTextureX() { return mTextureX; }
	public float getTextureY() { return mTextureY; }
	public void setTextureY(final float pTextureY) { mTextureY = pTextureY; }
	/**
	 * This returns just the stored width, whereas AndEngine's TextureRegion applies its scale and
	 * swaps width and height for a rotated region.
	 */
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setTextureWidth(final float pWidth) { mWidth = pWidth; }
	public void setTextureHeight(final float pHeight) { mHeight = pHeight; }
	public int getOrgWidth() { return mOrgWidth; }
	public int getOrgHeight() { return mOrgHeight; }

	public void setOrgSize(final int pWidth, final int pHeight) {
		mOrgWidth = pWidth;
		mOrgHeight = pHeight;
	}

	/** Where the trimmed image sat in its original frame. */
	public void setOrgOffsetPosition(final int pX, final int pY) {
		mOrgOffsetX = pX;
		mOrgOffsetY = pY;
	}

	public int getOrgOffsetX() { return mOrgOffsetX; }
	public int getOrgOffsetY() { return mOrgOffsetY; }

	@Override
	public TextureRegion deepCopy() {
		final TextureRegion copy = new TextureRegion(mTexture, mTextureX, mTextureY, mWidth, mHeight);
		copy.setOrgSize(mOrgWidth, mOrgHeight);
		copy.setOrgOffsetPosition(mOrgOffsetX, mOrgOffsetY);
		return copy;
	}
}
