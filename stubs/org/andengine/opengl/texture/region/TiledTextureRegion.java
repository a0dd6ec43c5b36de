// Stand-in for AndEngine: tiles of a texture; as a region it answers for its current tile.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends BaseTextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] mTiles;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final ITexture pTexture, final ITextureRegion... pTiles) {
		super(pTexture);
		mTiles = pTiles;
	}

	/** pColumns x pRows equal tiles of the rectangle, row by row. */
	public static TiledTextureRegion create(final ITexture pTexture, final int pX, final int pY, final int pWidth, final int pHeight, final int pColumns, final int pRows) {
		final ITextureRegion[] tiles = new ITextureRegion[pColumns * pRows];
		// Float division gives 33.33 for 100 over 3 columns, whereas AndEngine divides ints and
		// gets 33.
		final float tileWidth = (float) pWidth / pColumns;
		final float tileHeight = (float) pHeight / pRows;
		for (int row = 0; row < pRows; row++) {
			for (int column = 0; column < pColumns; column++) {
				tiles[row * pColumns + column] = new TextureRegion(pTexture, pX + column * tileWidth, pY + row * tileHeight, tileWidth, tileHeight);
			}
		}
		return new TiledTextureRegion(pTexture, tiles);
	}

	public int getTileCount() { return mTiles.length; }
	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void setCurrentTileIndex(final int pTileIndex) { mCurrentTileIndex = pTileIndex; }
	public ITextureRegion getTextureRegion(final int pTileIndex) { return mTiles[pTileIndex]; }

	private ITextureRegion current() { return mTiles[mCurrentTileIndex]; }

	public float getTextureX() { return current().getTextureX(); }
	public float getTextureY() { return current().getTextureY(); }
	public void setTextureY(final float pTextureY) { current().setTextureY(pTextureY); }
	public float getWidth() { return current().getWidth(); }
	public float getHeight() { return current().getHeight(); }
	public void setTextureWidth(final float pWidth) { current().setTextureWidth(pWidth); }
	public void setTextureHeight(final float pHeight) { current().setTextureHeight(pHeight); }
	public int getOrgWidth() { return current().getOrgWidth(); }
	public int getOrgHeight() { return current().getOrgHeight(); }
	public void setOrgSize(final int pWidth, final int pHeight) { current().setOrgSize(pWidth, pHeight); }

	@Override
	public TiledTextureRegion deepCopy() {
		final ITextureRegion[] tiles = new ITextureRegion[mTiles.length];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = mTiles[i].deepCopy();
		}
		final TiledTextureRegion copy = new TiledTextureRegion(mTexture, tiles);
		copy.mCurrentTileIndex = mCurrentTileIndex;
		return copy;
	}
}
