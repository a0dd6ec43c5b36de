/*
 * Listens to the explosion animation; only onAnimationFinished acts on it.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class ExplosionListener implements IAnimationListener {
	final WeiSoldier owner;

	ExplosionListener(WeiSoldier owner) {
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

	}

	@Override
	public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
		//爆炸人
		this.owner.explosionSprite.setVisible(false);
		this.owner.explosionManSprite.setVisible(true);
		// The man sprite becomes visible and plays once, without looping, at 100 ms per frame.
		this.owner.explosionManSprite.animate(100, false);
	}
}
