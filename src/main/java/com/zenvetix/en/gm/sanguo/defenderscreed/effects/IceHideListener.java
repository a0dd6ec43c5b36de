/*
 * Modifier listener for IceEffect's 1.4s timer. When the timer finishes, it hides only the base
 * ice sprite and leaves the top layer showing until the recycle timer fires.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class IceHideListener implements IEntityModifierListener {
    final IceEffect effect;
    IceHideListener(IceEffect _effect) {
        effect = _effect;
    }
    
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        // This forwards to onStarted, which is empty.
        this.onStarted(pModifier, pItem);
    }
    
    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        this.hideIce(pModifier, pItem);
    }
    public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }
    public void hideIce(IModifier<IEntity> pModifier, IEntity pItem) {
        effect.ice.setVisible(false);
    }
}
