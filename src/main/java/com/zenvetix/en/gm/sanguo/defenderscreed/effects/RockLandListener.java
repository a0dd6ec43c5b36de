/*
 * Modifier listener for the end of RockThrow's flight. When the move finishes, it swaps the flying
 * rock for the impact sprite and plays the impact, which hands off to RockImpactListener.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.effects;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class RockLandListener implements IEntityModifierListener {
    final RockThrow effect;
    RockLandListener(RockThrow _effect) {
        effect = _effect;
    }
    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        // This forwards to onStarted, which is empty.
        this.onStarted(pModifier, pItem);
    }
    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
        this.showImpact(pModifier, pItem);
    }
    public void onStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    }
    public void showImpact(IModifier<IEntity> pModifier, IEntity pItem) {
        effect.rockSprite.setVisible(false);
        effect.rockImpact.setVisible(true);
        // Three 100ms frames play tiles 0–2 once, and impactListener then recycles the effect.
        effect.rockImpact.animate(new long[] {100, 100, 100}, 0, 2, false, effect.impactListener);
    }
}
