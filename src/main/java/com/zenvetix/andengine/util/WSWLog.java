/*
 * Debug logging gated by one static flag that starts false, so nothing reaches android.util.Log
 * until enable(true) is called. Each call prefixes the message with its tag in brackets, and the
 * one-argument i always uses the tag "WSW".
 */
package com.zenvetix.andengine.util;

import android.util.Log;

public class WSWLog {
	private static boolean IS_DBG = false;
	
	public static void enable(boolean isDebug, DebugUtil.Module... modules) {
		IS_DBG = isDebug;
		// Modules are passed on only when some are given, so enable(false) alone leaves DebugUtil
		// untouched.
		if (modules != null && modules.length > 0) {
			DebugUtil.addShowModule(modules);
		}
	}

	public static void i(String msg) {
		if (IS_DBG) {
			//调试信息最好都带上[WSW]，以便区分是调试信息还是系统本身的信息 
			Log.i("WSW", "[WSW] " + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (IS_DBG) {
			Log.v(tag, "[" + tag + "] " + msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (IS_DBG) {
			Log.d(tag, "[" + tag + "] " + msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (IS_DBG) {
			Log.i(tag, "[" + tag + "] " + msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (IS_DBG) {
			Log.w(tag, "[" + tag + "] " + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (IS_DBG) {
			Log.e(tag, "[" + tag + "] " + msg);
		}
	}
}
