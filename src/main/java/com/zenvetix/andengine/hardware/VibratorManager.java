/*
 * Keeps one process-wide on/off switch and a system vibrator that is fetched the first time it is
 * enabled. enable(true) must run before vibrate has any effect, and a plain vibrate lasts 200 ms.
 */
package com.zenvetix.andengine.hardware;

import android.content.Context;
import android.os.Vibrator;

import com.zenvetix.andengine.WSWAndEngineActivity;

public class VibratorManager {

	private static boolean sEnabled;
	
	private static Vibrator sVibrator = null;
	
	
	public static void enable(boolean enabled) {
		sEnabled = enabled;
		
		if (sEnabled && sVibrator == null) {
			sVibrator = (Vibrator) WSWAndEngineActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		}
	}
	
	public static void vibrate() {
		vibrate(200);
	}
	
	public static void vibrate(long milliseconds) {
		if (sEnabled) {
			sVibrator.vibrate(milliseconds);
		}
	}
}
