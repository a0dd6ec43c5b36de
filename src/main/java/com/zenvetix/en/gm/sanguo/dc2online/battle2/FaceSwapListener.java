/*
 * Listener for the first half of the card flip: when the rotation it is attached to finishes, it
 * hides the front entity and shows the back one, so the card face swaps at the flip's midpoint.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle2;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.util.modifier.IModifier;

class FaceSwapListener implements IEntityModifierListener {
    private final IEntity frontEntity;
    private final IEntity backEntity;

    FaceSwapListener(IEntity frontEntity, IEntity backEntity) {
        this.frontEntity = frontEntity;
        this.backEntity = backEntity;
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) {

    }

    @Override
    public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
        frontEntity.setVisible(false);
        backEntity.setVisible(true);
    }
}
