// Stand-in for AndEngine: repeats its modifier forever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		mModifier = pModifier;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float used = 0;
		do {
			final float step = mModifier.onUpdate(pSecondsElapsed - used, pEntity);
			used += step;
			if (!mModifier.isFinished()) {
				break;
			}
			mModifier.reset();
			if (step <= 0) {
				break; // a zero-length round: wait for the next tick
			}
		} while (used < pSecondsElapsed);
		return pSecondsElapsed;
	}

	public boolean isFinished() {
		return false;
	}

	public void reset() {
		mModifier.reset();
	}
}
