// Stand-in for AndEngine: touch settings (kept as state).
package org.andengine.engine.options;

public class TouchOptions {
	/**
	 * Write-only here; AndEngine has getters for both.
	 */
	private boolean mNeedsMultiTouch;
	private long mTouchEventIntervalMilliseconds;

	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		mNeedsMultiTouch = pNeedsMultiTouch;
		return this;
	}

	public TouchOptions setTouchEventIntervalMilliseconds(final long pMilliseconds) {
		mTouchEventIntervalMilliseconds = pMilliseconds;
		return this;
	}
}
