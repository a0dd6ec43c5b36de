/*
 * When its modifier finishes, this listener sets the scene's isBattleOver flag to false. Starting
 * does nothing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$14 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$14(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.clearFlag(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    public void clearFlag(IModifier<IEntity> mod, IEntity entity) {
        // Clearing on finish rather than on start leaves isBattleOver unchanged for the whole
        // duration of the modifier.
        this.scene.isBattleOver = false;
    }
}
