/*
 * When its modifier finishes, this listener hides the second child of the entity. That is the same
 * child index that BaseBattleScene$3 makes visible.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$4 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$4(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.hideBonus(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    public void hideBonus(IModifier<IEntity> mod, IEntity entity) {
        // The entity needs at least two children. The child is only hidden, not detached, so it
        // can be shown again later.
        entity.getChild(1).setVisible(false);
    }
}
