// Stand-in for AndEngine: owns the camera, scene and managers and runs the update loop (no rendering).
package org.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	/** The update loop ticks every 20 ms (0.02 s per tick) on the main Looper's Handler while started. */
	public static final long TICK_MILLISECONDS = 20;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				mHandler.postDelayed(this, TICK_MILLISECONDS);
				onUpdate(TICK_MILLISECONDS / 1000f);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() { return mCamera; }
	public Scene getScene() { return mScene; }
	public void setScene(final Scene pScene) { mScene = pScene; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
	public MusicManager getMusicManager() { return mMusicManager; }
	public SoundManager getSoundManager() { return mSoundManager; }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

	/** Runs pRunnable at the start of the next tick; safe from any thread. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mHandler.postDelayed(mTick, TICK_MILLISECONDS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** One tick: queued runnables, update handlers, then the scene (with its child scene) and the camera's HUD. */
	public void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = mUpdateThreadRunnables.toArray(new Runnable[mUpdateThreadRunnables.size()]);
			mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler handler : mUpdateHandlers.toArray(new IUpdateHandler[mUpdateHandlers.size()])) {
			if (mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
		final HUD hud = mCamera.getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	/** Delivers a touch in scene coordinates to the camera's HUD, then, if the HUD did not handle it, to the scene. */
	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final HUD hud = mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}
		return mScene != null && mScene.onSceneTouchEvent(pSceneTouchEvent);
	}
}
