/*
 * Sends info messages to WSWLog.i, while warn and debug discard their text.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.zenvetix.andengine.util.WSWLog;

public class DebugLog {
	public static void info(String text) {
		WSWLog.i(text);
	}

	public static void warn(String text) {
	}

	public static void debug(String text) {
	}
}
