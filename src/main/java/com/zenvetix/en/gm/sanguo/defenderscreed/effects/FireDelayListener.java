/*
 * Modifier listener for FireEffect's 0.3s delay. When the delay ends, it starts the fire's middle
 * stage and attaches the effect's FireAnimationListener to that animation.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class FireDelayListener implements IEntityModifierListener {
    final FireEffect effect;
    FireDelayListener(FireEffect _effect) {
        effect = _effect;
    }
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        // This only forwards to onStarted, which is empty, so nothing happens when the delay
        // starts.
        this.onStarted(pModifier, pItem);
    }
    
    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        this.startAnimation(pModifier, pItem);
    }
    public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }
    public void startAnimation(IModifier<IEntity> pModifier, IEntity pItem) {
        // Five 100ms durations play tiles 3 through 7 once. When they finish, animationListener
        // starts the next stage.
        effect.fire.animate(new long[] {100, 100, 100, 100, 100}, 3, 7, false, effect.animationListener);
    }
}
