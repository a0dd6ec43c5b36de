/*
 * When the watched animation ends, this listener hides killBannerOne, hitAnimation and
 * deathAnimation and strips every modifier still registered on them. Only the finish callback does
 * anything.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class BaseBattleScene$10 implements IAnimationListener {
    final BaseBattleScene scene;

    BaseBattleScene$10(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAnimationStarted(AnimatedSprite sprite, int initialLoopCount) {
    }

    @Override
    public void onAnimationLoopFinished(AnimatedSprite sprite, int remainingLoopCount, int initialLoopCount) {
    }

    @Override
    public void onAnimationFrameChanged(AnimatedSprite sprite, int oldFrameIndex, int newFrameIndex) {
    }

    @Override
    public void onAnimationFinished(AnimatedSprite animatedSprite) {
        this.scene.killBannerOne.setVisible(false);
        this.scene.hitAnimation.setVisible(false);
        this.scene.deathAnimation.setVisible(false);
        // Clearing matters for killBannerOne because the rotation loop registered in
        // BaseBattleScene$8 has no count. Without this it would keep swaying on the hidden banner.
        this.scene.killBannerOne.clearEntityModifiers();
        this.scene.hitAnimation.clearEntityModifiers();
        this.scene.deathAnimation.clearEntityModifiers();
    }
}
