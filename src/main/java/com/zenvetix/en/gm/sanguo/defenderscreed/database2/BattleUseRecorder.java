/*
 * Provides a static recordUse hook that takes a before and an after count.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database2;

public class BattleUseRecorder {

	public static void recordUse(int before, int after) {
	}

}
