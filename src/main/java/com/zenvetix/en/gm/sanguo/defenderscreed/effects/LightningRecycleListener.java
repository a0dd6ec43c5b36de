/*
 * Animation listener for LightningEffect. When the bolt animation finishes, it hides the effect
 * entity and hands it to the scene's bulletPool under the ZhuGeLiangLightning key. The other
 * callbacks are empty.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class LightningRecycleListener implements IAnimationListener {
    final LightningEffect effect;
    LightningRecycleListener(LightningEffect _effect) {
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
        // Hiding the parent entity hides the bolt too, and setup makes the entity visible again on
        // reuse.
        effect.setVisible(false);
        effect.scene.bulletPool.recyclePoolItem(EffectType.ZhuGeLiangLightning.getValue(), effect);
    }
}
