package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

/**
 * Tile of an attack animation on which the blow lands, the same tile as UnitType's size for the
 * Wei units.
 */
public class TileConstants {
	public static int hitFrameIndex = 3;
	public static int ATTACK_FRAME = 3;
}
