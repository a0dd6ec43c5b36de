/*
 * When a food pickup's animation finishes, this listener reads the amount shown on the pickup and
 * adds it to the scene's food. It then resets the pickup and returns it to bulletPool. Finally it
 * drops the pickup from foodSprites and pulses the farmer icon. The start callback does nothing,
 * so all work happens on finish.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

class BaseBattleScene$1 implements IEntityModifierListener {
    final BaseBattleScene scene;

    BaseBattleScene$1(BaseBattleScene scene) {
        this.scene = scene;
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
        this.collectFood(modifier, item);
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
        this.handleStart(modifier, item);
    }

    public void handleStart(IModifier<IEntity> mod, IEntity entity) {
    }

    /**
     * The parse throws NumberFormatException if the child text, once every plus sign is removed,
     * is not a plain integer. In that case none of the later steps run.
     */
    public void collectFood(IModifier<IEntity> mod, IEntity entity) {
        // the first child holds the food amount as "+N"
        int amount = Integer.parseInt(((Text) entity.getChild(0)).getText().toString().replace("+", ""));
        this.scene.addFood(amount);
        entity.setVisible(false);
        // Scale is reset so that a reused pooled item does not keep any scale applied before it
        // was recycled.
        entity.setScale(1f);
        this.scene.bulletPool.recyclePoolItem(EffectType.Farmer.getValue(), entity);
        this.scene.foodSprites.remove(entity);
        // The icon scales from 1.0 to 1.2 and back, 0.2 seconds each way, which makes a 0.4-second
        // pulse.
        this.scene.farmerIcon.getEntity().registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 1.0f, 1.2f), new ScaleModifier(0.2f, 1.2f, 1.0f)));
    }
}
