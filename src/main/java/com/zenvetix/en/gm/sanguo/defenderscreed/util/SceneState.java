package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;

/**
 * State shared by the result scenes.
 */
public class SceneState {
	/**
	 * Restarts the seconds counter that the result and shop scenes keep in GameState.replyWaitTime while
	 * they wait for a server reply.
	 */
	public static void reset() {
		GameState.replyWaitTime = 0;
	}
}
