/*
 * As soon as its modifier starts, this listener calls initAllShuSoldierRange(1024) on the scene.
 * Finishing does nothing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$5 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$5(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.handleFinish(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        // Acting on start rather than finish applies the range from the moment the modifier
        // begins. Nothing here restores the range when it ends.
        this.initRangeLarge(modifier, item);
    }

    public void initRangeLarge(IModifier<IEntity> mod, IEntity entity) {
        // BaseBattleScene$6 makes the same call with 257 instead.
        this.scene.initAllShuSoldierRange(1024);
    }

    public void handleFinish(IModifier<IEntity> mod, IEntity entity) {
    }
}
