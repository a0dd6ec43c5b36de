// Stand-in for AndEngine: x from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends SpanEntityModifier {
	public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo, final IEntityModifierListener pListener) {
		super(pDuration, new float[] { pFrom }, new float[] { pTo }, pListener, null);
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float[] pValues) {
		pEntity.setPosition(pValues[0], pEntity.getY());
	}
}
