/*
 * Listens to an animated sprite's frames and keeps the sprite as wide as its current frame.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class FrameWidthListener implements IAnimationListener {
	final WeiSoldier owner;

	FrameWidthListener(WeiSoldier owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	}

	@Override
	public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

	}

	@Override
	public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
		// Frames in the tiled region can differ in width, so the width is reset on every frame
		// change to match the new frame's own texture.
		float width = pAnimatedSprite.getTiledTextureRegion().getTextureRegion(pNewFrameIndex).getWidth();
		pAnimatedSprite.setWidth(width);
	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		
	}
}
