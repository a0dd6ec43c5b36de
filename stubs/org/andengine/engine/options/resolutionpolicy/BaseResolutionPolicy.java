// Stand-in for AndEngine: base of the resolution policies; keeps the size it was given.
package org.andengine.engine.options.resolutionpolicy;

public abstract class BaseResolutionPolicy implements IResolutionPolicy {
	private final float mWidth;
	private final float mHeight;

	protected BaseResolutionPolicy(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
}
