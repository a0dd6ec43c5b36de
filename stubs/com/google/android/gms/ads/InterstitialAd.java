// Stand-in for Google Mobile Ads' interstitial: a request makes it loaded, showing it uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;
	private int shownCount;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = adUnitId != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			shownCount++;
			Log.i("InterstitialAd", "interstitial shown (" + shownCount + ")");
		}
	}

	public int getShownCount() {
		return shownCount;
	}
}
