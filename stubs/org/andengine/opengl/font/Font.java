// Stand-in for AndEngine: a font of a size; a narrow character is half the size wide, a wide one the size.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private final ITexture mTexture;
	private final float mSize;

	public Font(final ITexture pTexture, final float pSize) {
		mTexture = pTexture;
		mSize = pSize;
	}

	public ITexture getTexture() { return mTexture; }
	public float getSize() { return mSize; }
	public float getLineHeight() { return mSize; }

	public float getTextWidth(final CharSequence pText) {
		float width = 0;
		for (int i = 0; i < pText.length(); i++) {
			width += pText.charAt(i) < 0x2E80 ? mSize / 2 : mSize;
		}
		return width;
	}
}
