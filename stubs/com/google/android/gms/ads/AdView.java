// Stand-in for Google Mobile Ads' banner view: a View that shows nothing and counts its ad requests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private int loadCount;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		loadCount++;
		Log.i("AdView", "banner ad requested (" + loadCount + ")");
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}

	public int getLoadCount() {
		return loadCount;
	}
}
