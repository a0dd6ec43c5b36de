// Stand-in for AndEngine: runs its modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	/**
	 * An empty list gives a modifier that is finished at once in this stub, whereas AndEngine
	 * throws IllegalArgumentException.
	 */
	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		mModifiers = pModifiers;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float used = 0;
		while (mCurrent < mModifiers.length) {
			used += mModifiers[mCurrent].onUpdate(pSecondsElapsed - used, pEntity);
			if (!mModifiers[mCurrent].isFinished()) {
				break;
			}
			mCurrent++;
		}
		return used;
	}

	public boolean isFinished() {
		return mCurrent >= mModifiers.length;
	}

	public void reset() {
		mCurrent = 0;
		for (final IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}
}
