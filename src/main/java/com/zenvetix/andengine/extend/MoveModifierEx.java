/*
 * MoveModifier whose constructors default the listener to null and the easing to linear. deepCopy
 * returns this subclass rather than the base type, so copies keep the type and callers need no
 * cast.
 */
package com.zenvetix.andengine.extend;

import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifierEx extends MoveModifier {

	public MoveModifierEx(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
		// No listener and linear easing.
		this(pDuration, pFromX, pToX, pFromY, pToY, null, EaseLinear.getInstance());
	}

	public MoveModifierEx(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null, pEaseFunction);
	}

	public MoveModifierEx(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pFromX, pToX, pFromY, pToY, pEntityModifierListener, EaseLinear.getInstance());
	}

	public MoveModifierEx(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromX, pToX, pFromY, pToY, pEntityModifierListener, pEaseFunction);
	}

	/**
	 * Used only by deepCopy; the copying itself is left to MoveModifier's copy constructor.
	 */
	protected MoveModifierEx(MoveModifierEx other) {
		super(other);
	}
	
	@Override
	public MoveModifierEx deepCopy() {
		return new MoveModifierEx(this);
	}
}
