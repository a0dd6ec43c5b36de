/*
 * Sprite entity built from an ImageConfig. onInit looks up the config's region among the scene's
 * resources, narrows it to one tile when an index is set, and makes the Sprite that getEntity
 * hands out.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.ImageConfig;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class Image extends BaseEntity {

	private Sprite mEntity;

	@Override
	public void onInit() {
		ITextureRegion region = WSWAndEngineActivity.getResourceManager().getBaseTextureRegion(mSceneBase, mConfig.getTextureRegion());
		// A non-negative index shows that one tile of a tiled region.
		if(mConfig.getTextureRegionIndex() >= 0) {
			// An index set on a region that is not a TiledTextureRegion makes this cast throw.
			region = ((TiledTextureRegion)region).getTextureRegion(mConfig.getTextureRegionIndex());
		}
		// With no size given, the config is filled in with the region's own size, so a 64x32 tile
		// gives a 64x32 sprite, drawn unscaled.
		if(mConfig.usingDefaultSize()) {
			mConfig.setWidth(region.getWidth());
			mConfig.setHeight(region.getHeight());
		}
		mEntity = new Sprite(mConfig.getX(), mConfig.getY(), mConfig.getWidth(), mConfig.getHeight(), region,
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	}

	@Override
	public Sprite getEntity() {
		return mEntity;
	}

	@Override
	public ImageConfig getConfig() {
		return (ImageConfig)super.getConfig();
	}
}
