/*
 * When an entity modifier finishes, registers a 0.15-second AlphaModifier on the owner's
 * infantryExplosion that moves its alpha from 1 to 0.5. The start callback goes to an empty
 * method, so nothing happens when the modifier begins.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class FadeInListener implements IEntityModifier.IEntityModifierListener {
    final ExplosionEffect owner;

    FadeInListener(ExplosionEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        ignoreStart(pModifier, pItem);
    }

    public void ignoreStart(IModifier<IEntity> pModifier, IEntity pItem) {
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        fadeIn(pModifier, pItem);
    }

    public void fadeIn(IModifier<IEntity> pModifier, IEntity pItem) {
        // The fade always targets the owner's infantryExplosion, not pItem, whichever entity the
        // finished modifier ran on.
        owner.infantryExplosion.registerEntityModifier(new AlphaModifier(0.15f, 1f, 0.5f));
    }
}
