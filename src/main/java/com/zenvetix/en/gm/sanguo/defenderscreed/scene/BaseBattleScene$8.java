/*
 * When its modifier finishes, this listener launches the kill effect. It rewinds and shows
 * hitAnimation and deathAnimation, then starts killBannerOne swaying endlessly alongside a timed
 * sequence that drives effectEndListener and fades the banner. It plays each animation once with
 * the KillZF sound and slides the two animations horizontally over one second. The death animation
 * reports its end to attackEndListener.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.andengine.audio.SoundManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$8 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$8(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.startKillSequence(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    public void startKillSequence(IModifier<IEntity> mod, IEntity entity) {
        // Rewinding to tile 0 makes each run start from the first frame rather than wherever a
        // previous run stopped.
        this.scene.deathAnimation.setCurrentTileIndex(0);
        this.scene.hitAnimation.setCurrentTileIndex(0);
        this.scene.deathAnimation.setVisible(true);
        this.scene.hitAnimation.setVisible(true);
        // The loop has no count, so it runs until its modifiers are cleared. Each swing goes from
        // -15 to 15 degrees in 0.3 seconds, then back.
        this.scene.killBannerOne.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new RotationModifier(0.3f, -15.0f, 15.0f), new RotationModifier(0.3f, 15.0f, -15.0f))));
        // effectEndListener is the listener of both delays, so its start and finish callbacks run
        // at 0, 0.8 and 1.8 seconds. The fade from alpha 1.0 to 0.3 then runs from 1.8 to 2.0
        // seconds.
        this.scene.killBannerOne.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.8f, this.scene.effectEndListener), new DelayModifier(1.0f, this.scene.effectEndListener), new AlphaModifier(0.2f, 1.0f, 0.3f)));
        // Both animations play once at 100 ms per frame. Only the death animation carries a finish
        // listener.
        this.scene.hitAnimation.animate(100L, false);
        this.scene.deathAnimation.animate(100L, false, this.scene.attackEndListener);
        SoundManager.play("KillZF");
        // Over one second, hitAnimation moves from its current x to 0 and deathAnimation moves to
        // x 821.
        MoveXModifier hitMove = new MoveXModifier(1.0f, this.scene.hitAnimation.getX(), 0.0f);
        this.scene.hitAnimation.registerEntityModifier(hitMove);
        MoveXModifier deathMove = new MoveXModifier(1.0f, this.scene.deathAnimation.getX(), 821.0f);
        this.scene.deathAnimation.registerEntityModifier(deathMove);
    }
}
