// Stand-in for AndEngine: a sprite batch refilled by onUpdateSpriteBatch() once per tick while visible.
package org.andengine.entity.sprite.batch;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class DynamicSpriteBatch extends SpriteBatch {
	public DynamicSpriteBatch(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTexture, pCapacity);
	}

	protected abstract boolean onUpdateSpriteBatch();

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (isVisible()) {
			mDrawnCount = 0;
			onUpdateSpriteBatch();
		}
	}
}
