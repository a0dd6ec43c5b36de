/*
 * Contract between a packing run and its owner: the owner supplies each asset source and atlas, is
 * handed each region that gets made, and is told when packing ends.
 */
package com.zenvetix.andengine.texture.packer;

import com.zenvetix.andengine.config.resource.BuildableBitmapTextureConfig;
import com.zenvetix.andengine.config.resource.TextureRegionConfig;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.BaseTextureRegion;

/**
 * Called by TexturePacker for the sources, atlases and regions of a packing run.
 */
public interface TexturePackerListener {
	AssetBitmapTextureAtlasSource createTextureSource(TextureRegionConfig pTexRegionConfig);

	BitmapTextureAtlas createTexture(BuildableBitmapTextureConfig pConfig);

	/**
	 * Gets both the config and the region built from it, so the owner can record which region
	 * belongs to which entry.
	 */
	void onCreateTextureRegion(TextureRegionConfig pTexRegionConfig, BaseTextureRegion pTexRegion);

	void onPackFinished();
}
