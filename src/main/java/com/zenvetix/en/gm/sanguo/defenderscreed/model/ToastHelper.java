/*
 * Shows toast messages from any thread by posting the Toast call to the UI thread of the activity
 * from WSWAndEngineActivity.getInstance(). That instance is fetched again inside each Runnable
 * when it runs.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import android.widget.Toast;

import com.zenvetix.andengine.WSWAndEngineActivity;

public class ToastHelper {
	public static void showToast(final String message) {
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The literal 1 is the value of Toast.LENGTH_LONG.
				Toast.makeText(WSWAndEngineActivity.getInstance(), message, 1).show();
			}
		});
	}

	public static void showToast(final String message, final int t) {
		WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A t of 3 or more gives LENGTH_LONG; 2 or less, including zero and negative
				// values, gives LENGTH_SHORT.
				Toast.makeText(WSWAndEngineActivity.getInstance(), message, t > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}
