package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierWave;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stage scaling formulas.
 */
public final class StageScaling {

	/** Soldier wave lists keyed by integer; not read anywhere in this class. */
	private static HashMap<Integer, ArrayList<SoldierWave>> waveCache = new HashMap<Integer, ArrayList<SoldierWave>>();

	// =========================================================
	// Scaling formulas
	// =========================================================

	/** Base HP = 200 + 15 * stage */
	public static int getBaseHp(int stage) {
		// Stage 1 gives 215; stage 10 gives 350.
		return 200 + 15 * stage;
	}

	/** Base gold = 1500 + 100 * stage */
	public static int getBaseGold(int stage) {
		// Stage 1 gives 1600; stage 10 gives 2500.
		return 1500 + 100 * stage;
	}

	/**
	 * Speed multiplier = 0.75 + 0.03 * stage, with no upper limit.
	 */
	public static float getSpeedScale(int stage) {
		// Stage 8 gives 0.99 and stage 9 gives 1.02; from stage 9 on, enemies move faster than the
		// 1.0 scale.
		return 0.75f + (0.03f * stage);
	}
}
