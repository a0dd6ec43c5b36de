/*
 * Turns a chapter and stage into one flat index, (difficulty - 1) * 8 + (stage - 1), and looks it
 * up in a fixed switch table that builds a UnitStats, or gives null where no case matches.
 * createStageConfig is the public entry point. Its guards run in a set order before its own table:
 * the constant check, then GameState.tutorialDone, then GameState.killCount == 1, which hands off
 * to createEndlessStageConfig and its separate table. GameState's static fields are only read
 * here, never written. Every hit creates a new UnitStats and a new int array, so no two callers
 * share an instance.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import com.zenvetix.en.gm.sanguo.defenderscreed.database.UnitStats;

/**
 * Stage configuration: UnitStats overrides for single stages.
 */
public final class StageConfigs {

	/**
	 * Returns a manually-defined UnitStats for the given stage, or null when
	 * the stage has none.
	 *
	 * Order of checks:
	 *   1. "a".equals("a") is always true, so the method always returns null
	 *   2. GameState.tutorialDone → null
	 *   3. GameState.killCount == 1 → createEndlessStageConfig()
	 *   4. otherwise the table below
	 *
	 * @param difficulty chapter number (1-based)
	 * @param stage      stage number within chapter (1-based)
	 */
	public static UnitStats createStageConfig(int difficulty, int stage) {
		// Always true: everything below is never reached.
		if ("a".equals("a")) {
			return null;
		}

		// When GameState.tutorialDone is true the result is null even if killCount is 1, because
		// this test comes before the endless check.
		if (GameState.tutorialDone) {
			return null;
		}

		// Only a killCount of exactly 1 diverts to the endless table; 0, 2 or more fall through to
		// the table below. A null from the endless table is returned as it is, with no fallback to
		// this method's table.
		if (GameState.killCount == 1) {
			return createEndlessStageConfig(difficulty, stage);
		}

		// The formula allows eight stages per chapter: difficulty 2, stage 4 gives 8 + 3 = 11. A
		// stage above 8 spills into the next chapter's slots (difficulty 1, stage 9 gives 8, the
		// same as difficulty 2, stage 1). A difficulty or stage below 1 gives a negative index.
		switch ((difficulty - 1) * 8 + stage - 1) {
			// @formatter:off
			case 3: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.5f, 50, 100, 0.90f, 1, 1);
			case 4: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.5f, 50, 100, 0.90f, 1, 1);
			case 5: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.5f, 50, 100, 0.90f, 1, 1);
			case 6: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.5f, 50, 100, 0.90f, 1, 1);
			// Index 7 is chapter 1, stage 8. It differs from indices 3 to 6 only in the fifth and
			// sixth arguments, 300 and 400 instead of 50 and 100.
			case 7: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.5f, 300, 400, 0.90f, 1, 1);
			// From here on, the one-value array entries take 0.10f as their fourth argument
			// instead of the 0.5f used in chapter 1.
			case 11: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 100, 0.90f, 1, 1);
			case 13: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 100, 0.90f, 1, 1);
			// Entries with the twelve-value array pair it with 15f and 0.6f, while the one-value
			// form pairs with 10f. The array is allocated on each call, so changing it in one
			// result affects no other.
			case 15: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 350, 0.90f, 1, 1);
			case 19: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 100, 0.90f, 1, 1);
			case 22: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 350, 0.90f, 1, 1);
			case 23: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 450, 0.90f, 1, 1);
			case 27: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 100, 0.90f, 1, 1);
			case 30: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 350, 0.90f, 1, 1);
			case 31: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 450, 0.90f, 1, 1);
			case 35: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 120, 0.90f, 1, 1);
			case 37: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 38: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			// Index 39 (chapter 5, stage 8) is the only entry with a two-value array.
			case 39: return new UnitStats(0.10f, new int[] { 50, 135 }, 10f, 0.10f, 50, 150, 0.90f, 1, 1);
			case 43: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 150, 0.90f, 1, 1);
			case 45: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 46: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 350, 0.90f, 1, 1);
			case 47: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 450, 0.90f, 1, 1);
			case 50: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 51: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 150, 0.90f, 1, 1);
			// Index 52 (chapter 7, stage 5) is the first case whose last argument is 2. Indices 55
			// and 60 to 63 also use 2, and every other case uses 1.
			case 52: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 2);
			case 53: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 54: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 350, 0.90f, 1, 1);
			case 55: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 450, 0.90f, 1, 2);
			case 56: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 57: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 58: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 1);
			case 59: return new UnitStats(0.10f, new int[] { 50 }, 10f, 0.10f, 50, 100, 0.90f, 1, 1);
			case 60: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 150, 250, 0.90f, 1, 2);
			case 61: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 350, 0.90f, 1, 2);
			case 62: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 450, 0.90f, 1, 2);
			// Index 63 is chapter 8, stage 8, the highest index either table covers, so any later
			// chapter goes to the default.
			case 63: return new UnitStats(0.10f, new int[] { 50, 90, 135, 180, 210, 240, 300, 360, 420, 480, 540, 600 }, 15f, 0.6f, 250, 450, 0.90f, 1, 2);
			// Indices without a case give null, including negative ones from a difficulty or stage
			// below 1.
			default: return null;
			// @formatter:on
		}
	}

	/**
	 * Returns the UnitStats override used when GameState.killCount == 1, or null
	 * when the stage has none.  Stage index = (difficulty - 1) * 8 + (stage - 1).
	 */
	static UnitStats createEndlessStageConfig(int difficulty, int stage) {
		// The same index formula as the standard table keeps both tables aligned case by case; for
		// example, index 15 is chapter 2, stage 8 in each.
		switch ((difficulty - 1) * 8 + stage - 1) {
			// @formatter:off
			case  4: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case  6: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case  8: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case 11: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case 13: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case 15: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case 19: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			// Indices 22, 23, 30 and 31 drop the last argument to 2, and the other cases before
			// index 39 use 3.
			case 22: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,2);
			case 23: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,450,0.9f,1,2);
			case 27: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case 30: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,2);
			case 31: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,450,0.9f,1,2);
			case 35: return new UnitStats(0.1f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,3);
			case 37: return new UnitStats(0.1f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,3);
			case 38: return new UnitStats(0.1f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,3);
			// From index 39 (chapter 5, stage 8) onward, every entry's last argument is 4.
			case 39: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 43: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 45: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 46: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 47: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,450,0.9f,1,4);
			case 50: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 51: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 52: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 53: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 54: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 55: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,450,0.9f,1,4);
			case 56: return new UnitStats(0.1f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 57: return new UnitStats(0.1f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 58: return new UnitStats(0.1f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 59: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 60: return new UnitStats(0.2f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,150,250,0.9f,1,4);
			case 61: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,350,0.9f,1,4);
			case 62: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,450,0.9f,1,4);
			case 63: return new UnitStats(0.3f,new int[]{50,90,135,180,210,240,300,360,420,480,540,600},15f,0.6f,250,450,0.9f,1,4);

			// Indices with no case here return null, including 3, 5 and 7, which the standard
			// table does list. Index 8 appears only in this table.
			default: return null;
			// @formatter:on
		}
	}
}
