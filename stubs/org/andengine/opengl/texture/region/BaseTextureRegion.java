// Stand-in for AndEngine: common base of texture regions.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public abstract class BaseTextureRegion implements ITextureRegion {
	protected final ITexture mTexture;

	public BaseTextureRegion(final ITexture pTexture) {
		mTexture = pTexture;
	}

	public ITexture getTexture() { return mTexture; }

	public abstract BaseTextureRegion deepCopy();
}
