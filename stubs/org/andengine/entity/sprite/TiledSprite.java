// Stand-in for AndEngine: a sprite showing one tile of a tiled region at a time.
package org.andengine.entity.sprite;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObject.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pVertexBufferObject) {
		// The vertex buffer object argument is ignored and no buffer is made, whereas AndEngine
		// draws through the one passed in.
		this(pX, pY, pWidth, pHeight, pTiledTextureRegion, (ShaderProgram) null);
	}

	protected TiledSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pShaderProgram);
	}

	/** The shared region, set to this sprite's current tile. */
	@Override
	public ITiledTextureRegion getTextureRegion() {
		final ITiledTextureRegion region = (ITiledTextureRegion) mTextureRegion;
		// This moves the shared region's current tile, which AndEngine's TiledSprite leaves
		// unchanged.
		region.setCurrentTileIndex(mCurrentTileIndex);
		return region;
	}

	public ITiledTextureRegion getTiledTextureRegion() { return getTextureRegion(); }
	public int getTileCount() { return ((ITiledTextureRegion) mTextureRegion).getTileCount(); }
	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void setCurrentTileIndex(final int pTileIndex) { mCurrentTileIndex = pTileIndex; }

	public static interface ITiledSpriteVertexBufferObject {
	}

	public static class HighPerformanceTiledSpriteVertexBufferObject implements ITiledSpriteVertexBufferObject {
		public HighPerformanceTiledSpriteVertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose, final Object pVertexBufferObjectAttributes) {
		}
	}
}
