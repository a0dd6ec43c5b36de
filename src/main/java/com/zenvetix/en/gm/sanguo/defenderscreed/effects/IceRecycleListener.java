/*
 * Modifier listener for IceEffect's 1.5s timer. When the timer finishes, it hides the whole effect
 * entity and returns it to the scene's bulletPool under the SunShangXiangIce key.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class IceRecycleListener implements IEntityModifierListener {
    final IceEffect effect;
    IceRecycleListener(IceEffect _effect) {
        effect = _effect;
    }
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        // This forwards to onStarted, which is empty.
        this.onStarted(pModifier, pItem);
    }
    
    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        this.hideAndRecycle(pModifier, pItem);
    }
    public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }
    public void hideAndRecycle(IModifier<IEntity> pModifier, IEntity pItem) {
        // Hiding the entity covers the top layer, which the 1.4s listener leaves visible.
        effect.setVisible(false);
        effect.scene.bulletPool.recyclePoolItem(EffectType.SunShangXiangIce.getValue(), effect);
    }
}
