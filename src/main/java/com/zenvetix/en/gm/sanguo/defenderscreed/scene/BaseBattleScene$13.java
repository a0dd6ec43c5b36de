/*
 * When a lightning animation ends, this listener hides the sprite and returns it to bulletPool
 * under the Lightning effect key.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class BaseBattleScene$13 implements IAnimationListener {
    final BaseBattleScene scene;

    BaseBattleScene$13(BaseBattleScene scene) {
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
        // Unlike the listener in BaseBattleScene$7, which pools under the same key, this one does
        // not touch activeLightnings.
        animatedSprite.setVisible(false);
        this.scene.bulletPool.recyclePoolItem(EffectType.Lightning.getValue(), animatedSprite);
    }
}
