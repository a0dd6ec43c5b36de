/*
 * Debug reference counter keyed by object. increase and decrease adjust a per-object count, an
 * entry is removed when its count reaches zero, and dump logs what remains. Every method does
 * nothing unless sEnable is true.
 */
package com.zenvetix.andengine.debug;

import com.zenvetix.andengine.defs.Constants;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import java.util.HashMap;
import java.util.Map;

public class MemoryTracker implements Constants {

	private static HashMap<Object, Integer> sTracker;

	private static boolean sEnable = false;

	public static void init() {
		if (sEnable) {
			sTracker = new HashMap<Object, Integer>();
		}
	}

	public static synchronized void increase(final Object obj) {
		if (sEnable && obj != null) {
			if (sTracker.containsKey(obj)) {
				sTracker.put(obj, sTracker.get(obj) + 1);
			} else {
				sTracker.put(obj, 1);
			}
		}
	}

	public static synchronized void decrease(final Object obj) {
		if (sEnable && obj != null) {
			if (sTracker.containsKey(obj)) {
				// For example, two increases then one decrease leave 1; a second decrease reaches
				// 0 and removes the entry, so a later decrease logs the warning.
				sTracker.put(obj, sTracker.get(obj) - 1);
				if (sTracker.get(obj) == 0) {
					sTracker.remove(obj);
				}
			} else {
				DebugUtil.w(Module.MEMORY, "decrease error! " + obj);
			}
		}
	}

	public static synchronized void dump() {
		if (sEnable) {
			DebugUtil.i(Module.MEMORY, "MemoryTracker.dump");
			for (final Map.Entry<Object, Integer> entry : sTracker.entrySet()) {
				DebugUtil.i(Module.MEMORY, entry.getKey() + " : " + entry.getValue());
			}
			DebugUtil.i(Module.MEMORY, "MemoryTracker.dump finish");
		}
	}
}
