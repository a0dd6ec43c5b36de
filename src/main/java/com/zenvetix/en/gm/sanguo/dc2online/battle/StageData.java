/*
 * Holds fixed per-stage battle data, keyed by integer stage ids 1 to 10, for an enemy wave list, a
 * hero, a start delay, army unit counts and purse item drops. Each lookup is a switch that fills a
 * fresh collection, so callers may keep or change what they get back without affecting later
 * calls. An id with no case gives an empty list, an empty map, a null hero or the default delay.
 * Wave lists mix single SoldierWave entries with arrays from SoldierFormations.instance, appended
 * in order. Stage 9 reuses the static getStages table, which also builds its own SoldierTraining
 * formations.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.LayoutMode;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierWave;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Plain lookup class: it keeps no per-stage state, so any method may be called at any time and in
 * any order.
 */
public class StageData {

	/**
	 * Shared instance for the non-static lookups; buildWaves and getStages are static and do not
	 * need it.
	 */
	public static StageData instance = new StageData();
	
	/**
	 * Private so that callers use the shared instance and do not create their own.
	 */
	private StageData() {
		
	}
	
	/**
	 * Builds the ordered enemy wave list for one stage; list order is the order the entries are
	 * added, and formation arrays are flattened in place. Stages 1, 2 and 3 and parts of 6 and 7
	 * use direct SoldierWave entries, while stages 4, 5, 8 and most of 10 are built mostly from
	 * SoldierFormations presets. Any id outside 1 to 10 matches no case, so the list comes back
	 * empty rather than null.
	 */
	public static ArrayList<SoldierWave> buildWaves(int stageId) {
		// A new list on every call, so a caller that removes waves as they spawn does not affect
		// the next call for the same stage.
		ArrayList<SoldierWave> waveTypes = new ArrayList<SoldierWave>();
		switch (stageId) {
		case 1:
			// Every direct SoldierWave in this file passes 0 as the third argument and 1 as the
			// fifth, so only the first, second and fourth vary between entries, plus the optional
			// layout arguments.
			waveTypes.add(new SoldierWave(5, new int[] { 1 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 1 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 1 }, 0, 3, 1));
			// The seven- and eight-argument forms add a LayoutMode and one or two more ints; stage
			// 1 uses OneLineRow and stages 2 and 3 use OneLine.
			waveTypes.add(new SoldierWave(20, new int[] { 1 }, 0, 3, 1,
					LayoutMode.OneLineRow, 2, 0));

			// This entry and the next pass 0 as the first argument where others pass 5 to 30,
			// differing from the wave before only in the last layout int (0, then 1, then 2).
			waveTypes.add(new SoldierWave(0, new int[] { 1 }, 0, 3, 1,
					LayoutMode.OneLineRow, 2, 1));
			waveTypes.add(new SoldierWave(0, new int[] { 1 }, 0, 3, 1,
					LayoutMode.OneLineRow, 2, 2));

			// The int array holds unit type ids; stage 4 and stage 10 pass UnitType getTypeId
			// values in this same slot.
			waveTypes.add(new SoldierWave(25, new int[] { 3 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(5, new int[] { 1 }, 0, 3, 1,
					LayoutMode.OneLineRow, 2, 1));
			waveTypes.add(new SoldierWave(0, new int[] { 1 }, 0, 3, 1,
					LayoutMode.OneLineRow, 2, 3));
			waveTypes.add(new SoldierWave(30, new int[] { 6 }, 0, 1, 1,
					LayoutMode.OneLineRow, 2, 2));
			waveTypes.add(new SoldierWave(3, new int[] { 1 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(5, new int[] { 10 }, 0, 5, 1));
			break;
		case 2:
			waveTypes.add(new SoldierWave(5, new int[] { 10 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(10, new int[] { 10 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 13 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(13, new int[] { 13 }, 0, 2, 1,
					LayoutMode.OneLine, 2));
			waveTypes.add(new SoldierWave(13, new int[] { 13 }, 0, 2, 1,
					LayoutMode.OneLine, 2));
			waveTypes.add(new SoldierWave(15, new int[] { 14 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 13 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 30 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(5, new int[] { 32 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(5, new int[] { 32 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 40 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 40 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(10, new int[] { 44 }, 0, 4, 1));
			// The last wave of stages 2 and 3 uses a single id with 1 as the fourth argument,
			// OneLine and last ints 2 and 2.
			waveTypes
					.add(new SoldierWave(15, new int[] { 2001 }, 0, 1, 1,
							LayoutMode.OneLine, 2, 2));
			break;
		case 3:
			waveTypes.add(new SoldierWave(5, new int[] { 1 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(10, new int[] { 1 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(10, new int[] { 3 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 10 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 10 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(16, new int[] { 3 }, 0, 3, 1,
					LayoutMode.OneLine, 3));
			waveTypes.add(new SoldierWave(16, new int[] { 10 }, 0, 2, 1,
					LayoutMode.OneLine, 3));
			waveTypes.add(new SoldierWave(16, new int[] { 3 }, 0, 3, 1,
					LayoutMode.OneLine, 3));
			waveTypes.add(new SoldierWave(20, new int[] { 3 }, 0, 5, 1));
			// Collections.addAll appends every element of the returned array in its own order, so
			// the preset's waves sit between the direct entry before and the one after.
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(20, 1));
			Collections
					.addAll(waveTypes, SoldierFormations.instance.createFiveRowC(20, 3));
			waveTypes
					.add(new SoldierWave(15, new int[] { 1000 }, 0, 1, 1,
							LayoutMode.OneLine, 2, 2));
			break;
		case 4:
			Collections
					.addAll(waveTypes, SoldierFormations.instance.createThreeRowA(10, 3));
			Collections
					.addAll(waveTypes, SoldierFormations.instance.createThreeRowC(25, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowI(25, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowB(25, 13));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowF(25, 6));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(25, 13));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowB(25, 13));

			// The final entry takes its id from the UnitType enum instead of a literal number, in
			// the same slot as the literal ids used elsewhere.
			waveTypes.add(new SoldierWave(20, new int[] { UnitType.Wu_DengAi8
					.getTypeId() }, 0, 1, 1, LayoutMode.OneLine, 2, 2));
			break;
		case 5:
			// Stage 5 is made only of SoldierFormations presets; the first argument varies from 5
			// to 35 and the second selects among ids, as in the other stages.
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(5, 0));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowB(15, 1));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowC(20, 2));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(20, 2));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowA(25, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowI(25, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(35, 6));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowC(25, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowD(25, 2));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(25, 6));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(25, 10));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowB(25, 10));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowC(25, 13));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowH(30, 10));
			break;
		case 6:
			waveTypes.add(new SoldierWave(5, new int[] { 20 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 3, 1));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(15, 20));
			waveTypes.add(new SoldierWave(15, new int[] { 23 }, 0, 4, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 4, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 27 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 30 }, 0, 3, 1));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(15, 20));
			waveTypes.add(new SoldierWave(15, new int[] { 10 }, 0, 2, 1));
			waveTypes.add(new SoldierWave(10, new int[] { 3 }, 0, 3, 1));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(15, 32));
			waveTypes.add(new SoldierWave(20, new int[] { 27 }, 0, 5, 1));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowB(20, 13));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(20, 6));

			waveTypes.add(new SoldierWave(20, new int[] { 3 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(25, new int[] { 27 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(25, new int[] { 36 }, 0, 5, 1));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(5, 44));
			// Stages 6 and 7 both end with the same id and a fourth argument of 1, using the short
			// constructor with no layout.
			waveTypes.add(new SoldierWave(20, new int[] { 6000 }, 0, 1, 1));
			break;
		case 7:
			waveTypes.add(new SoldierWave(5, new int[] { 1 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 3, 1));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowC(15, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowB(20, 6));

			waveTypes.add(new SoldierWave(15, new int[] { 13 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(10, new int[] { 15 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 9 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 15 }, 0, 5, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 5, 1));

			waveTypes.add(new SoldierWave(15, new int[] { 32 }, 0, 4, 1));
			waveTypes.add(new SoldierWave(20, new int[] { 36 }, 0, 4, 1));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowI(30, 9));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(30, 16));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowA(30, 36));
			waveTypes.add(new SoldierWave(15, new int[] { 6000 }, 0, 1, 1));
			break;
		case 8:
			// Like stage 5, stage 8 uses presets only, with several createSingleUnitTier5 calls in
			// a row.
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(5, 1));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowB(10, 1));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(20, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowC(20, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowI(30, 6));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(25, 27));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(25, 32));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowD(25, 3));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(20, 32));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(25, 27));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(30, 47));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowD(30, 16));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowG(30, 9));
			break;
		case 9:
			// Stage 9 has no waves of its own: it walks the five WaveData objects from getStages
			// and appends each one's getRewards entries in order, so its list is the waves of all
			// five in sequence. getStages builds new objects each time, so this case rebuilds the
			// whole table per call.
			for (WaveData stageData : StageData.getStages()) {
				for (SoldierWave wave : stageData.getRewards()) {
					waveTypes.add(wave);
				}
			}
			break;
		case 10:
			waveTypes.add(new SoldierWave(5, new int[] { 1 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 1 }, 0, 4, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 1 }, 0, 3, 1));
			waveTypes.add(new SoldierWave(15, new int[] { 3 }, 0, 2, 1));

			Collections
					.addAll(waveTypes, SoldierFormations.instance.createMixedRowA(20, 3));
			Collections
					.addAll(waveTypes, SoldierFormations.instance.createMixedRowB(20, 3));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowC(20, 3));

			Collections
					.addAll(waveTypes, SoldierFormations.instance.createThreeRowA(20, 6));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(20, 9));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(20, 27));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowG(20, 13));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowA(20, 15));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(20, 19));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(20, 27));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createMixedRowA(20, 36));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowI(20, 39));

			Collections.addAll(waveTypes,
					SoldierFormations.instance.createSingleUnitTier5(20, 27));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createThreeRowA(20, 44));
			Collections.addAll(waveTypes,
					SoldierFormations.instance.createFiveRowA(20, 49));
			Collections
					.addAll(waveTypes, SoldierFormations.instance.createMixedRowB(20, 49));

			// The final wave of stage 10 matches the last wave that getStages puts in its fifth
			// entry, down to the same arguments.
			waveTypes.add(new SoldierWave(12,
					new int[] { UnitType.Wu_SiMaYi7.getTypeId() }, 0, 1, 1));

			break;
		}
		// Reached for every id; only ids 1 to 10 add anything.
		return waveTypes;
	}
	
	/**
	 * Maps a stage id to the Hero constant for that stage. Stages 5 and 6 share one hero, as do 7
	 * and 8 and 9 and 10; any other id leaves hero null, so callers must handle null.
	 */
	public Hero getHero(int stageId) {
		Hero hero = null;
		
		switch (stageId) {
		case 1:
			hero = Hero.ZhangFei;
			break;
		case 2:
			hero = Hero.ZhaoYun;
			break;
		case 3:
			hero = Hero.HuangZhong;
			break;
		case 4:
			hero = Hero.GuanYu;
			break;
		case 5:
			hero = Hero.LiuBei;	
			break;
		case 6:
			hero = Hero.LiuBei;
			break;
		case 7:
			hero = Hero.SunShangXiang;
			break;
		case 8:
			hero = Hero.SunShangXiang;
			break;
		case 9:
			hero = Hero.ZhuGeLiang;
			break;
		case 10:
			hero = Hero.ZhuGeLiang;
			break;
		}
		
		return hero;
	}
	
	/**
	 * Returns 1000 unless the stage overrides it: stages 4 and 9 give 0 and stage 10 gives 500.
	 * For example, stage 3 has no case and gets 1000, and an unknown id such as 11 also gets 1000
	 * rather than an error.
	 */
	public int getDelay(int stageId) {
		int delay = 1000;
		
		switch (stageId) {
		case 4:
			delay = 0;
			break;
		case 9:
			delay = 0;
			break;
		case 10:
			delay = 500;
			break;
		}
		
		return delay;
	}
	
	/**
	 * Returns {unit type id, count} pairs for the stage, built from UnitKind ids; the order of
	 * entries is the order they are added. Every listed stage includes SHUDrummer; unknown ids
	 * give an empty list.
	 */
	public ArrayList<int[]> getArmyComposition(int stageId) {
		ArrayList<int[]> values = new ArrayList<int[]>();
		
		switch (stageId) {
		case 1:
			// Each entry is a fresh two-element array: index 0 is the id and index 1 the count,
			// the same layout getItemDrops uses.
			values.add(new int[] { UnitKind.SHUHeavyArmor.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 2 });
			break;
		case 2:
			values.add(new int[] { UnitKind.SHUKnight.getTypeId(), 2 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 2 });
			break;
		case 3:
			values.add(new int[] { UnitKind.SHUArcher.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 1 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 2 });
			break;
		case 4:
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUCatapult.getTypeId(), 1 });
			break;
		case 5:
			values.add(new int[] { UnitKind.SHUArcher.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUKnight.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUWizard.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			break;
		case 6:
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUHeavyArmor.getTypeId(), 1 });
			values.add(new int[] { UnitKind.SHUWizard.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUCatapult.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			break;
		case 7:
			values.add(new int[] { UnitKind.SHUArcher.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			break;
		// Stages 8, 9 and 10 give the same seven kinds in the same order, each with count 4; a
		// change to one must be repeated in the others to keep them equal.
		case 8:
			values.add(new int[] { UnitKind.SHUArcher.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUKnight.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUHeavyArmor.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUWizard.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUCatapult.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			break;
		case 9:
			values.add(new int[] { UnitKind.SHUArcher.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUKnight.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUHeavyArmor.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUWizard.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUCatapult.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			break;
		case 10:
			values.add(new int[] { UnitKind.SHUArcher.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUInfantry.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUKnight.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUHeavyArmor.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUWizard.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUCatapult.getTypeId(), 4 });
			values.add(new int[] { UnitKind.SHUDrummer.getTypeId(), 4 });
			break;
		}
		
		return values;
	}
	
	/**
	 * Returns {item id, count} pairs for the stage using PurseItem ids. Each stage lists any item
	 * at most once, which getItemDropMap relies on to keep every pair; unknown ids give an empty
	 * list.
	 */
	public ArrayList<int[]> getItemDrops(int stageId) {
		ArrayList<int[]> values = new ArrayList<int[]>();
		
		switch (stageId) {
		case 1:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 1 });
			break;
		case 2:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 3 });
			break;
		case 3:
			values.add(new int[] { PurseItem.Purse_HPRecovery.getItemId(), 2 });
			values.add(new int[] { PurseItem.Purse_SpeedUp.getItemId(), 3 });
			break;
		case 4:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_HPRecovery.getItemId(), 2 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 1 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 5 });
			break;
		case 5:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 3 });
			break;
		case 6:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_SpeedUp.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 1 });
			values.add(new int[] { PurseItem.Purse_ExtraFood.getItemId(), 1 });
			break;
		case 7:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_SpeedUp.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 2 });
			values.add(new int[] { PurseItem.Purse_FortRepair.getItemId(), 2 });
			break;
		case 8:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_SpeedUp.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 1 });
			values.add(new int[] { PurseItem.Purse_FortRepair.getItemId(), 1 });
			break;
		case 9:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_SpeedUp.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 2 });
			values.add(new int[] { PurseItem.Purse_FortRepair.getItemId(), 1 });
			break;
		case 10:
			values.add(new int[] { PurseItem.Purse_Block.getItemId(), 5 });
			values.add(new int[] { PurseItem.Purse_SpeedUp.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_SlowDown.getItemId(), 3 });
			values.add(new int[] { PurseItem.Purse_Dizzy.getItemId(), 2 });
			break;
		}
		
		return values;
	}
	
	/**
	 * Converts the getItemDrops pairs into a map from PurseItem to count, so lookups by item do
	 * not need to scan the list. For stage 1 the pairs are Block with 3 and Dizzy with 1, giving
	 * two map entries once fromItemId has turned each id back into a PurseItem.
	 */
	public HashMap<PurseItem, Integer> getItemDropMap(int stageId) {
		HashMap<PurseItem, Integer> map = new HashMap<PurseItem, Integer>();
		ArrayList<int[]> arraylist = getItemDrops(stageId);
		
		// An empty drop list, as for unknown ids, skips the loop and returns an empty map.
		for (int[] ar : arraylist) {
			// Only two-element arrays are read; any other length would be skipped without error.
			// Every array built in getItemDrops has length 2.
			if (ar.length == 2) {
				PurseItem itemToAppear = PurseItem.fromItemId(ar[0]);
				// HashMap.put replaces an earlier value, so if an item id appeared twice the later
				// count would win.
				map.put(itemToAppear, ar[1]);
			}
		}
		
		return map;
	}
	
	/**
	 * Builds a fixed set of three SoldierTraining entries, each from a three-string array: a
	 * UnitKind id turned into text, a comma-separated list (empty for the first) and a count as
	 * text.
	 */
	public List<SoldierTraining> getFormations() {
		List<SoldierTraining> formations = new ArrayList<SoldierTraining>();
		
		// The id is joined with an empty string to make its text form, as every SoldierTraining
		// array in this file does.
		SoldierTraining f1 = new SoldierTraining(new String[] { UnitKind.SHUCatapult.getTypeId() + "", "", "5" });
		// Only the catapult entry gets explicit points: five along y 0 at x 0 to 4, matching its
		// count of "5". The other two keep whatever SoldierTraining defaults to.
		f1.setPoints(new Point[] { new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(3, 0), new Point(4, 0) });
		formations.add(f1);
		
		SoldierTraining f2 = new SoldierTraining(new String[] { UnitKind.SHUInfantry.getTypeId() + "", "1,2,3", "5" });
		formations.add(f2);
		
		SoldierTraining f3 = new SoldierTraining(new String[] { UnitKind.SHUDrummer.getTypeId() + "", "1,2,3", "3" });
		formations.add(f3);
		
		return formations;
	}
	
	/**
	 * Builds five WaveData entries, each made of 15f, a SoldierTraining list and a SoldierWave
	 * list, and returns them in order. It is static and allocates every object anew on each call;
	 * buildWaves stage 9 depends on it and receives the entries in this order.
	 */
	public static ArrayList<WaveData> getStages() {
		ArrayList<WaveData> stageList = new ArrayList<WaveData>();
		
		ArrayList<SoldierTraining> formations1 = new ArrayList<SoldierTraining>();
		// A new list per entry, with each array using the same three-string layout as
		// getFormations.
		formations1.add(new SoldierTraining(new String[] { UnitKind.SHUArcher.getTypeId() + "", "", "5" }));
		formations1.add(new SoldierTraining(new String[] { UnitKind.SHUInfantry.getTypeId() + "", "2", "3" }));
		formations1.add(new SoldierTraining(new String[] { UnitKind.SHUDrummer.getTypeId() + "", "1,2", "3" }));
		ArrayList<SoldierWave> waves1 = new ArrayList<SoldierWave>();
		// new int[1] is a one-element array holding 0 by Java default, where other entries give an
		// id literally.
		waves1.add(new SoldierWave(5, new int[1], 0, 2, 1));
		waves1.add(new SoldierWave(15, new int[1], 0, 5, 1));
		waves1.add(new SoldierWave(15, new int[] { 1 }, 0, 3, 1));
		Collections.addAll(waves1, SoldierFormations.instance.createMixedRowA(20, 2));
		waves1.add(new SoldierWave(20, new int[] { 1 }, 0, 2, 1));
		Collections.addAll(waves1, SoldierFormations.instance.createSingleUnitTier5(15, 3));
		waves1.add(new SoldierWave(20, new int[] { 3 }, 0, 3, 1));
		Collections.addAll(waves1, SoldierFormations.instance.createThreeRowB(20, 3));
		
		// Every entry passes the same 15f; only the formations and waves differ between the five.
		stageList.add(new WaveData(15f, formations1, waves1));
		
		ArrayList<SoldierTraining> formations2 = new ArrayList<SoldierTraining>();
		formations2.add(new SoldierTraining(new String[] { UnitKind.SHUKnight.getTypeId() + "", "1", "6" }));
		formations2.add(new SoldierTraining(new String[] { UnitKind.SHUInfantry.getTypeId() + "", "2,3", "4" }));
		formations2.add(new SoldierTraining(new String[] { UnitKind.SHUDrummer.getTypeId() + "", "1,3", "2" }));
		ArrayList<SoldierWave> waves2 = new ArrayList<SoldierWave>();
		waves2.add(new SoldierWave(5, new int[] { 3 }, 0, 2, 1));
		waves2.add(new SoldierWave(15, new int[] { 3 }, 0, 3, 1));
		waves2.add(new SoldierWave(15, new int[] { 3 }, 0, 2, 1));
		Collections.addAll(waves2, SoldierFormations.instance.createMixedRowA(20, 10));
		waves2.add(new SoldierWave(20, new int[] { 6 }, 0, 2, 1));
		Collections.addAll(waves2, SoldierFormations.instance.createSingleUnitTier5(15, 13));
		waves2.add(new SoldierWave(20, new int[] { 13 }, 0, 3, 1));
		Collections.addAll(waves2, SoldierFormations.instance.createThreeRowB(25, 6));
		
		stageList.add(new WaveData(15f, formations2, waves2));
		
		ArrayList<SoldierTraining> formations3 = new ArrayList<SoldierTraining>();
		// Three points at x 0 to 2 on y 0, matching the count "3" in this entry; in getFormations
		// and the fifth entry the catapult gets five points for a count of "5".
		SoldierTraining f31 = new SoldierTraining(new String[] { UnitKind.SHUCatapult.getTypeId() + "", "3", "3" });
		f31.setPoints(new Point[] { new Point(0, 0), new Point(1, 0), new Point(2, 0) });
		formations3.add(f31);
		formations3.add(new SoldierTraining(new String[] { UnitKind.SHUArcher.getTypeId() + "", "1,2,3", "4" }));
		formations3.add(new SoldierTraining(new String[] { UnitKind.SHUHeavyArmor.getTypeId() + "", "3", "5" }));
		formations3.add(new SoldierTraining(new String[] { UnitKind.SHUDrummer.getTypeId() + "", "3", "2" }));
		ArrayList<SoldierWave> waves3 = new ArrayList<SoldierWave>();
		waves3.add(new SoldierWave(5, new int[] { 3 }, 0, 2, 1));
		waves3.add(new SoldierWave(15, new int[] { 13 }, 0, 5, 1));
		waves3.add(new SoldierWave(15, new int[] { 30 }, 0, 3, 1));
		Collections.addAll(waves3, SoldierFormations.instance.createMixedRowA(15, 6));
		waves3.add(new SoldierWave(20, new int[] { 32 }, 0, 4, 1));
		Collections.addAll(waves3, SoldierFormations.instance.createFiveRowA(10, 15));
		Collections.addAll(waves3, SoldierFormations.instance.createFiveRowI(20, 32));
		Collections.addAll(waves3, SoldierFormations.instance.createThreeRowA(20, 9));
		
		stageList.add(new WaveData(15f, formations3, waves3));
		
		// The fourth entry adds waves that use ids 27 and 40 along with createFiveRowE, a preset
		// not used by buildWaves.
		ArrayList<SoldierTraining> formations4 = new ArrayList<SoldierTraining>();
		formations4.add(new SoldierTraining(new String[] { UnitKind.SHUWizard.getTypeId() + "", "1,2,3", "4" }));
		formations4.add(new SoldierTraining(new String[] { UnitKind.SHUKnight.getTypeId() + "", "1", "4" }));
		formations4.add(new SoldierTraining(new String[] { UnitKind.SHUDrummer.getTypeId() + "", "1,2,3", "5" }));
		ArrayList<SoldierWave> waves4 = new ArrayList<SoldierWave>();
		waves4.add(new SoldierWave(5, new int[] { 30 }, 0, 3, 1));
		waves4.add(new SoldierWave(20, new int[] { 32 }, 0, 5, 1));
		waves4.add(new SoldierWave(20, new int[] { 6 }, 0, 3, 1));
		waves4.add(new SoldierWave(20, new int[] { 27 }, 0, 4, 1));
		waves4.add(new SoldierWave(25, new int[] { 40 }, 0, 2, 1));
		Collections.addAll(waves4, SoldierFormations.instance.createFiveRowE(25, 3));
		Collections.addAll(waves4, SoldierFormations.instance.createMixedRowA(35, 6));
		Collections.addAll(waves4, SoldierFormations.instance.createSingleUnitTier5(30, 48));
		
		stageList.add(new WaveData(15f, formations4, waves4));
		
		ArrayList<SoldierTraining> formations5 = new ArrayList<SoldierTraining>();
		SoldierTraining f51 = new SoldierTraining(new String[] { UnitKind.SHUCatapult.getTypeId() + "", "1,2,3", "5" });
		f51.setPoints(new Point[] { new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(3, 0), new Point(4, 0) });
		formations5.add(f51);
		formations5.add(new SoldierTraining(new String[] { UnitKind.SHUKnight.getTypeId() + "", "1", "5" }));
		formations5.add(new SoldierTraining(new String[] { UnitKind.SHUHeavyArmor.getTypeId() + "", "2", "5" }));
		formations5.add(new SoldierTraining(new String[] { UnitKind.SHUWizard.getTypeId() + "", "1,2,3", "3" }));
		formations5.add(new SoldierTraining(new String[] { UnitKind.SHUDrummer.getTypeId() + "", "1,2,3", "2" }));
		ArrayList<SoldierWave> waves5 = new ArrayList<SoldierWave>();
		// The fifth entry has no direct wave until its last one, so all but one of its waves come
		// from presets.
		Collections.addAll(waves5, SoldierFormations.instance.createFiveRowA(30, 39));
		Collections.addAll(waves5, SoldierFormations.instance.createMixedRowA(20, 9));
		Collections.addAll(waves5, SoldierFormations.instance.createThreeRowA(25, 17));
		Collections.addAll(waves5, SoldierFormations.instance.createSingleUnitTier5(30, 27));
		Collections.addAll(waves5, SoldierFormations.instance.createFiveRowB(25, 39));
		Collections.addAll(waves5, SoldierFormations.instance.createThreeRowA(35, 17));
		Collections.addAll(waves5, SoldierFormations.instance.createSingleUnitTier5(10, 49));
		Collections.addAll(waves5, SoldierFormations.instance.createSingleUnitTier5(15, 49));
		// The same final wave as buildWaves stage 10, built from UnitType rather than a literal
		// id.
		waves5.add(new SoldierWave(12, new int[] { UnitType.Wu_SiMaYi7.getTypeId() }, 0, 1, 1));
		
		stageList.add(new WaveData(15f, formations5, waves5));
		
		// Always five entries, so the stage 9 wave list is the waves of these five laid end to
		// end.
		return stageList;
	}
	
}
