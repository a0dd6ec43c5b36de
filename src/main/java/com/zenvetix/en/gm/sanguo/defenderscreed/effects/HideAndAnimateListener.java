/*
 * When an entity modifier finishes, swaps the owner's infantryExplosion sprite for its explosion
 * sprite and plays the explosion animation at 100 ms a frame, with the owner's animationListener
 * receiving its callbacks. Starting the modifier does nothing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class HideAndAnimateListener implements IEntityModifier.IEntityModifierListener {
    final ExplosionEffect owner;

    HideAndAnimateListener(ExplosionEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        ignoreStart(pModifier, pItem);
    }

    public void ignoreStart(IModifier<IEntity> pModifier, IEntity pItem) {
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier,
                                   IEntity pItem) {
        hideAndAnimate(pModifier, pItem);
    }

    public void hideAndAnimate(IModifier<IEntity> pModifier, IEntity pItem) {
        owner.infantryExplosion.setVisible(false);
        owner.explosion.setVisible(true);
        // The false argument plays the frames once without looping, so the listener's finish
        // callback is reached after a single pass.
        owner.explosion.animate(100, false, owner.animationListener);
    }
}
