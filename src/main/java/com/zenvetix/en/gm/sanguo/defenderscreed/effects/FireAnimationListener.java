/*
 * Animation listener for FireEffect that plays the fire's last stage: when the frames 3–7
 * animation finishes, it plays frames 3–9 once.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class FireAnimationListener implements IAnimationListener {
    final FireEffect effect;
    FireAnimationListener(FireEffect _effect) {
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
        // Seven 100ms durations cover tiles 3 through 9, which is 0.7s. Passing false means the
        // animation plays once and does not loop, and no listener is attached, so nothing is
        // chained after it.
        effect.fire.animate(new long[] {100, 100, 100, 100, 100, 100, 100}, 3, 9, false);
    }
}
