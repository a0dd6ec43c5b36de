/*
 * Hides the owning ExplosionEffect and returns it to the scene's bulletPool under the
 * GuanYuExplosion key once its animation finishes, so the same effect object can be handed out
 * again. The start, frame-change and loop-finish callbacks do nothing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.sprite.AnimatedSprite;

class AnimationEndListener implements AnimatedSprite.IAnimationListener {
    final ExplosionEffect owner;

    AnimationEndListener(ExplosionEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
                                   int pInitialLoopCount) {
    }

    @Override
    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
                                        int pOldFrameIndex, int pNewFrameIndex) {
    }

    @Override
    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
                                        int pRemainingLoopCount, int pInitialLoopCount) {
    }

    @Override
    public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        owner.setVisible(false);

        // The owner is hidden before it goes back, so it is not left on screen while it sits in
        // the pool.
        owner.scene.bulletPool.recyclePoolItem(
                EffectType.GuanYuExplosion.getValue(), owner);
    }
}
