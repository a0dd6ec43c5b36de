// Stand-in for Google Mobile Ads' banner view: a View that shows nothing and keeps its state.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private boolean paused;
	private boolean destroyed;
	private int loadCount;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		loadCount++;
		Log.i("AdView", "banner ad requested (" + loadCount + ")");
	}

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
		destroyed = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public int getLoadCount() {
		return loadCount;
	}
}
