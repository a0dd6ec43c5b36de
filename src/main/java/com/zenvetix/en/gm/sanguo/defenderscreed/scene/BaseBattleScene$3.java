/*
 * Bound to one Text and one int, this listener makes the entity's second child visible and sets
 * the text to a plus sign followed by the value when its modifier finishes. For example, a value
 * of 25 shows "+25". BaseBattleScene$4 hides that same child again.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$3 implements IEntityModifierListener {
    final BaseBattleScene scene;
    private final Text text;
    private final int value;

    BaseBattleScene$3(BaseBattleScene scene, Text text, int value) {
        this.scene = scene;
        this.text = text;
        this.value = value;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.showValue(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    public void showValue(IModifier<IEntity> mod, IEntity entity) {
        // The entity must have at least two children, since index 1 is read.
        entity.getChild(1).setVisible(true);
        this.text.setText("+" + this.value);
    }
}
