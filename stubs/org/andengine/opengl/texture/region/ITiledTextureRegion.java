// Stand-in for AndEngine: a region made of tiles; as a region it is its current tile.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getTileCount();

	public int getCurrentTileIndex();
	public void setCurrentTileIndex(int pTileIndex);

	public ITextureRegion getTextureRegion(int pTileIndex);
}
