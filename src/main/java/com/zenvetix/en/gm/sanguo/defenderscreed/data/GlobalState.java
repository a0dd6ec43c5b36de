package com.zenvetix.en.gm.sanguo.defenderscreed.data;

/**
 * Play mode of the PK test scene: 1 and 2 play the Shu side, 3 the Wei side.
 */
public class GlobalState {
	public static int playMode = 1;
}
