/*
 * As soon as its modifier starts, this listener calls initAllShuSoldierRange(257) on the scene.
 * Finishing does nothing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$6 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$6(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.handleFinish(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        // Only the start callback acts. Nothing here restores the previous range after the
        // modifier ends.
        this.initRangeSmall(modifier, item);
    }

    public void initRangeSmall(IModifier<IEntity> mod, IEntity entity) {
        // BaseBattleScene$5 makes the same call with 1024.
        this.scene.initAllShuSoldierRange(257);
    }

    public void handleFinish(IModifier<IEntity> mod, IEntity entity) {
    }
}
