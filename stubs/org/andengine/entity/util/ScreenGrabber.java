// Stand-in for AndEngine: on the next tick after grab() hands back a blank bitmap of the asked size.
package org.andengine.entity.util;

import android.graphics.Bitmap;

import org.andengine.entity.Entity;

public class ScreenGrabber extends Entity {
	private int mWidth;
	private int mHeight;
	private IScreenGrabberCallback mCallback;

	public void grab(final int pX, final int pY, final int pWidth, final int pHeight, final IScreenGrabberCallback pCallback) {
		mWidth = pWidth;
		mHeight = pHeight;
		mCallback = pCallback;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final IScreenGrabberCallback callback = mCallback;
		if (callback == null) {
			return;
		}
		mCallback = null;
		final Bitmap bitmap;
		try {
			// The bitmap is always blank and pX and pY go unused, whereas AndEngine's
			// ScreenGrabber reads back the rendered pixels.
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		} catch (final RuntimeException e) {
			callback.onScreenGrabFailed(e);
			return;
		}
		callback.onScreenGrabbed(bitmap);
	}

	public static interface IScreenGrabberCallback {
		public void onScreenGrabbed(Bitmap pBitmap);

		public void onScreenGrabFailed(Exception pException);
	}
}
