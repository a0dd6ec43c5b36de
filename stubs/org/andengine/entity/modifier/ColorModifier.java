// Stand-in for AndEngine: colour from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.color.Color;

public class ColorModifier extends SpanEntityModifier {
	public ColorModifier(final float pDuration, final Color pFrom, final Color pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public ColorModifier(final float pDuration, final Color pFrom, final Color pTo, final IEntityModifierListener pListener) {
		super(pDuration, new float[] { pFrom.getRed(), pFrom.getGreen(), pFrom.getBlue() }, new float[] { pTo.getRed(), pTo.getGreen(), pTo.getBlue() }, pListener, null);
	}

	@Override
	protected void onSetValues(final IEntity pEntity, final float[] pValues) {
		pEntity.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
