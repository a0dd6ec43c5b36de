/*
 * Modifier listener for FireEffect's 1.5s end timer. When the timer finishes, it hides the whole
 * effect entity and hands it back to the scene's bulletPool under the LiuBeiFire key.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.EffectType;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class FireEndListener implements IEntityModifierListener {
    final FireEffect effect;
    FireEndListener(FireEffect _effect) {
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
        // Hiding the parent entity also hides the fire sprite; setup later hides only the sprite
        // again and leaves the entity hidden.
        effect.setVisible(false);
        effect.scene.bulletPool.recyclePoolItem(EffectType.LiuBeiFire.getValue(), effect);
    }
}
