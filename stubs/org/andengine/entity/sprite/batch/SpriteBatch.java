// Stand-in for AndEngine: a batch that sprites are drawn into each frame (it counts them; no rendering).
package org.andengine.entity.sprite.batch;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;

public class SpriteBatch extends Shape {
	private final ITexture mTexture;
	private final int mCapacity;
	protected int mDrawnCount;

	public SpriteBatch(final ITexture pTexture, final int pCapacity) {
		super(0, 0);
		mTexture = pTexture;
		mCapacity = pCapacity;
	}

	public void draw(final Sprite pSprite) {
		mDrawnCount++;
	}
}
