// Stand-in for AndEngine: moves one or more entity values from start to end over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier.IModifierListener;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SpanEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float[] mFrom;
	private final float[] mTo;
	private final IEaseFunction mEaseFunction;

	protected SpanEntityModifier(final float pDuration, final float[] pFrom, final float[] pTo, final IModifierListener<IEntity> pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener);
		mFrom = pFrom;
		mTo = pTo;
		mEaseFunction = pEaseFunction != null ? pEaseFunction : EaseLinear.getInstance();
	}

	protected SpanEntityModifier(final SpanEntityModifier pOther) {
		this(pOther.mDuration, pOther.mFrom, pOther.mTo, pOther.mModifierListener, pOther.mEaseFunction);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pSecondsElapsed, final float pDuration) {
		final float p = mEaseFunction.getPercentage(pSecondsElapsed, pDuration);
		final float[] v = new float[mFrom.length];
		for (int i = 0; i < v.length; i++) {
			v[i] = mFrom[i] + (mTo[i] - mFrom[i]) * p;
		}
		onSetValues(pEntity, v);
	}

	protected abstract void onSetValues(IEntity pEntity, float[] pValues);
}
