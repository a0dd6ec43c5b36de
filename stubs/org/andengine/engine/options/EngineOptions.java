// Stand-in for AndEngine: how the engine is to be set up (screen, camera, touch, audio, wake lock).
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	/**
	 * This stub keeps the fullscreen flag, the resolution policy and the wake lock options without
	 * getters; AndEngine's EngineOptions exposes all three.
	 */
	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final IResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final TouchOptions mTouchOptions = new TouchOptions();
	private final AudioOptions mAudioOptions = new AudioOptions();
	private WakeLockOptions mWakeLockOptions;

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mFullscreen = pFullscreen;
		mScreenOrientation = pScreenOrientation;
		mResolutionPolicy = pResolutionPolicy;
		mCamera = pCamera;
	}

	public ScreenOrientation getScreenOrientation() { return mScreenOrientation; }
	public Camera getCamera() { return mCamera; }
	public TouchOptions getTouchOptions() { return mTouchOptions; }
	public AudioOptions getAudioOptions() { return mAudioOptions; }

	public EngineOptions setWakeLockOptions(final WakeLockOptions pWakeLockOptions) {
		mWakeLockOptions = pWakeLockOptions;
		return this;
	}

	public static enum ScreenOrientation {
		LANDSCAPE_FIXED, PORTRAIT_FIXED
	}
}
