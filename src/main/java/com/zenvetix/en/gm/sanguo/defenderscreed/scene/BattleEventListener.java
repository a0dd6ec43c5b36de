package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

/**
 * Offsets of the 3x3 block around a grid cell, x added to the row and y to the column. The order
 * is the child order of the move checkers that BattleGridHelper lays out, with the cell itself at
 * index 4.
 */
public interface BattleEventListener {
	Point[] neighborOffsets = { new Point(1, 1), new Point(1, 0), new Point(1, -1), new Point(0, 1),
			new Point(0, 0), new Point(0, -1), new Point(-1, 1), new Point(-1, 0), new Point(-1, -1) };
}
