/*
 * Builds an AnimatedSprite from the tiled texture region named in the config and starts its frame
 * animation when the config's interval is positive. It runs through BaseEntity.init, which sets
 * mSceneBase before calling onInit.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.AnimatedImageConfig;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedImage extends BaseEntity {

	private AnimatedSprite mEntity;
	
	@Override
	public void onInit() {
		TiledTextureRegion region = WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(mSceneBase, mConfig.getTextureRegion());
		// With the default size, the region's size is written back into the config, so later reads
		// of width and height match the sprite.
		if(mConfig.usingDefaultSize()) {
			mConfig.setWidth(region.getWidth());
			mConfig.setHeight(region.getHeight());
		}
		mEntity = new AnimatedSprite(mConfig.getX(), mConfig.getY(), mConfig.getWidth(), mConfig.getHeight(), region, 
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		final int interval = getConfig().getInterval();
		// An interval of zero or less leaves the sprite unanimated; otherwise each frame lasts
		// interval milliseconds, looping as the config says.
		if(interval > 0) {
			mEntity.animate(interval, getConfig().getLoop());
		}
	}

	@Override
	public AnimatedSprite getEntity() {
		return mEntity;
	}
	
	@Override
	public AnimatedImageConfig getConfig() {
		return (AnimatedImageConfig)super.getConfig();
	}
}
