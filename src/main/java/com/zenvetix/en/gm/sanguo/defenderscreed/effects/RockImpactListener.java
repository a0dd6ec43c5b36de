/*
 * Animation listener for RockThrow's impact animation. When the impact finishes, it hides the
 * whole rock entity and returns it to the scene's bulletPool under the ZhaoYunRock key. Only
 * onAnimationFinished does anything.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class RockImpactListener implements IAnimationListener {
    final RockThrow effect;
    RockImpactListener(RockThrow _effect) {
        effect = _effect;
    }
    @Override
    public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
    }

    @Override
    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
    }

    @Override
    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
    }

    @Override
    public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
        // Hiding happens before recycling; setup then makes the entity visible again for its next
        // use.
        effect.setVisible(false);
        effect.scene.bulletPool.recyclePoolItem(EffectType.ZhaoYunRock.getValue(), effect);
    }
}
