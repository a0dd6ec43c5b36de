/*
 * When the watched animation ends, this listener replays the kill effect. It re-centres
 * hitAnimation and deathAnimation, rewinds both, plays them once more with the KillZF sound and
 * slides them to x 0 and x 821 again. This time the death animation reports its end to
 * deathEndListener.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.andengine.audio.SoundManager;

import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class BaseBattleScene$9 implements IAnimationListener {
    final BaseBattleScene scene;

    BaseBattleScene$9(BaseBattleScene scene) {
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
    public void onAnimationFinished(AnimatedSprite sprite) {
        // re-center both animations on the 1024x600 screen before replaying
        this.scene.hitAnimation.setPosition((1024.0f - this.scene.hitAnimation.getWidth()) / 2.0f, (600.0f - this.scene.hitAnimation.getHeight()) / 2.0f);
        // Centring uses (1024 - width) / 2 and (600 - height) / 2. For example, a 300 by 200
        // sprite lands at (362, 200), which undoes the previous slide.
        this.scene.deathAnimation.setPosition((1024.0f - this.scene.deathAnimation.getWidth()) / 2.0f, (600.0f - this.scene.deathAnimation.getHeight()) / 2.0f);
        // Rewinding after repositioning makes the replay start from frame 0 at the centred spot.
        this.scene.deathAnimation.setCurrentTileIndex(0);
        this.scene.hitAnimation.setCurrentTileIndex(0);
        this.scene.hitAnimation.animate(100L, false);
        // As in the first run, only the death animation carries a finish listener, here
        // deathEndListener.
        this.scene.deathAnimation.animate(100L, false, this.scene.deathEndListener);
        SoundManager.play("KillZF");
        // The moves read getX after centring, so each slide starts from the centred x and takes
        // one second.
        MoveXModifier hitMove = new MoveXModifier(1.0f, this.scene.hitAnimation.getX(), 0.0f);
        this.scene.hitAnimation.registerEntityModifier(hitMove);
        MoveXModifier deathMove = new MoveXModifier(1.0f, this.scene.deathAnimation.getX(), 821.0f);
        this.scene.deathAnimation.registerEntityModifier(deathMove);
    }
}
