/*
 * When an explosion animation ends, this listener hides the sprite and returns it to bulletPool
 * under the GuanYuExplosion effect key, ready for reuse.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;

class BaseBattleScene$12 implements IAnimationListener {
    final BaseBattleScene scene;

    BaseBattleScene$12(BaseBattleScene scene) {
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
        // Hiding before recycling keeps the idle sprite from being drawn while it waits in the
        // pool.
        animatedSprite.setVisible(false);
        this.scene.bulletPool.recyclePoolItem(EffectType.GuanYuExplosion.getValue(), animatedSprite);
    }
}
