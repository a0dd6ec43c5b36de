package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import com.zenvetix.en.gm.sanguo.defenderscreed.database.ProgressData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;

/**
 * Enemy configuration: ProgressData overrides for single stages.
 */
public final class EnemyConfigs {

	/**
	 * Always returns null.
	 *
	 * @param stage stage number within chapter (1-based)
	 */
	public static ProgressData getEnemyConfig(int stage) {
		return null;
	}

	/**
	 * Returns a ProgressData override for the given difficulty and stage, or null.
	 *
	 * Order of checks:
	 *   1. GameData.currentChapter == 2 → getEnemyConfig(stage)
	 *   2. GameState.killCount == 1 → getEndlessEnemyConfig()
	 *   3. Otherwise: null
	 *
	 * @param difficulty chapter number (1-based)
	 * @param stage      stage number within chapter (1-based)
	 */
	public static ProgressData getEnemyConfig(int difficulty, int stage) {
		// This check runs before killCount, so in chapter 2 the single-argument overload decides
		// even when killCount == 1, and difficulty is not used.
		if (GameData.currentChapter == 2) {
			return getEnemyConfig(stage);
		}

		// Reached only outside chapter 2; the result is null here as well, since the endless
		// lookup returns null.
		if (GameState.killCount == 1) {
			return getEndlessEnemyConfig(difficulty, stage);
		}

		return null;
	}

	/**
	 * Always returns null.
	 *
	 * @param difficulty chapter number (1-based)
	 * @param stage      stage number within chapter (1-based)
	 */
	static ProgressData getEndlessEnemyConfig(int difficulty, int stage) {
		return null;
	}

}
