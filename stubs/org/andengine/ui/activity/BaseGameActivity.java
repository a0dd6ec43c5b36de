// Stand-in for AndEngine: the activity that makes the engine and calls the game's callbacks in the engine's order.
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * onCreate: onCreateEngineOptions(), the Engine, onSetContentView(). After onCreate has returned
 * (posted to the main Looper): onCreateResources(), onCreateScene() (the engine's scene),
 * onGameCreated(), and onResumeGame() if resumed. onResume/onPause then call
 * onResumeGame/onPauseGame, which start/stop the engine's ticks; onDestroy calls onGameDestroyed.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameCreated;
	private boolean mGamePaused = true;
	private boolean mResumed;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		final EngineOptions engineOptions = onCreateEngineOptions();
		mEngine = new Engine(engineOptions);
		setRequestedOrientation(engineOptions.getScreenOrientation() == EngineOptions.ScreenOrientation.PORTRAIT_FIXED
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		onSetContentView();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onCreateGame();
			}
		});
	}

	/** Sets the content view; a layout activity overrides this to set a layout holding a RenderSurfaceView. */
	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		setContentView(mRenderSurfaceView);
	}

	private void onCreateGame() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		onCreateResources();
		mEngine.setScene(onCreateScene());
		onGameCreated();
		if (mResumed) {
			onResumeGame();
		}
	}

	public Engine getEngine() { return mEngine; }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public synchronized void onGameCreated() {
		mGameCreated = true;
	}

	public synchronized void onResumeGame() {
		mGamePaused = false;
		mEngine.start();
	}

	public synchronized void onPauseGame() {
		mGamePaused = true;
		mEngine.stop();
	}

	public synchronized void onGameDestroyed() {
		mGameCreated = false;
		mEngine.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		if (mGameCreated && mGamePaused) {
			onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		if (mGameCreated && !mGamePaused) {
			onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGameCreated) {
			onGameDestroyed();
		}
	}
}
