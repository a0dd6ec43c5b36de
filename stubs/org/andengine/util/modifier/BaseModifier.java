// Stand-in for AndEngine: a timed modifier that calls its listener on the first tick and at the end.
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
	protected final float mDuration;
	/**
	 * This stub holds one listener fixed at construction, while AndEngine's BaseModifier keeps a
	 * list of listeners that can be added and removed.
	 */
	protected final IModifierListener<T> mModifierListener;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	public BaseModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		mDuration = pDuration;
		mModifierListener = pModifierListener;
	}

	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
			if (mModifierListener != null) {
				mModifierListener.onModifierStarted(this, pItem);
			}
		}
		final float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		onSetValue(pItem, mSecondsElapsed, mDuration);
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			if (mModifierListener != null) {
				mModifierListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	public boolean isFinished() { return mFinished; }

	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	protected void onModifierStarted(final T pItem) {
	}

	protected abstract void onSetValue(T pItem, float pSecondsElapsed, float pDuration);
}
