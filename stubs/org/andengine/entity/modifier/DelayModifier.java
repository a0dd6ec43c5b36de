// Stand-in for AndEngine: waits for its duration, changing nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class DelayModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pSecondsElapsed, final float pDuration) {
	}
}
