/*
 * Maps game situations to lists of texture asset names: hero portraits and name labels for the
 * current GameState.difficulty, sprite sheets for a Shu unit kind at a given level, and sprite
 * sheets for an enemy id. The three static methods share no state and do not depend on each other.
 * Besides their arguments, the only outside inputs are GameState.difficulty and the
 * WSWLoadTextureConfig full-loading switch. When no case matches, callers receive an empty list or
 * null, so they must handle that before loading.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import java.util.ArrayList;

import org.andengine.util.system.WSWLoadTextureConfig;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;

public class AssetNames {
	/**
	 * Builds a fresh list on each call. Each hero contributes a "_Pic" entry followed by its
	 * "_Name" entry, made by appending to the Hero constant. Some cases also add a fixed "_Name"
	 * entry that has no matching picture.
	 */
	public static ArrayList<String> getHeroAssetNames() {
		ArrayList<String> assetNames = new ArrayList<String>();
		// Difficulty values outside 1 through 10 reach the default branch and return an empty
		// list, not null.
		switch(GameState.difficulty) {
		case 1:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
			assetNames.add(Hero.GuanYu+"_Pic");
			assetNames.add(Hero.GuanYu+"_Name");
			assetNames.add(Hero.ZhangFei+"_Pic");
			assetNames.add(Hero.ZhangFei+"_Name");
		break;
		case 2:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
			assetNames.add(Hero.ZhaoYun+"_Pic");
			assetNames.add(Hero.ZhaoYun+"_Name");
			assetNames.add("WeiWenguan_Name");
		break;
		case 3:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
			assetNames.add(Hero.HuangZhong+"_Pic");
			assetNames.add(Hero.HuangZhong+"_Name");
			assetNames.add("WeiWarrior_Name");
		break;	
		case 4:
			assetNames.add(Hero.GuanYu+"_Pic");
			assetNames.add(Hero.GuanYu+"_Name");
			assetNames.add("Wu_DengAi8_Name");
		break;
		case 5:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
		break;
		case 6:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
			assetNames.add("Wu_ZhouYu5_Name");
		break;
		case 7:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
			assetNames.add(Hero.SunShangXiang+"_Pic");
			assetNames.add(Hero.SunShangXiang+"_Name");
			assetNames.add("Wu_ZhouYu5_Name");
		break;
		case 8:
			assetNames.add(Hero.LiuBei+"_Pic");
			assetNames.add(Hero.LiuBei+"_Name");
			assetNames.add(Hero.SunShangXiang+"_Pic");
			assetNames.add(Hero.SunShangXiang+"_Name");
		break;
		// Difficulties 9 and 10 produce identical lists.
		case 9:
			assetNames.add(Hero.ZhuGeLiang+"_Pic");
			assetNames.add(Hero.ZhuGeLiang+"_Name");
			assetNames.add("Wu_SiMaYi7_Name");
		break;
		case 10:
			assetNames.add(Hero.ZhuGeLiang+"_Pic");
			assetNames.add(Hero.ZhuGeLiang+"_Name");
			assetNames.add("Wu_SiMaYi7_Name");
		break;
		default: break;
		}
		return assetNames;
	}
	
	/**
	 * Returns the sprite sheet names for a Shu unit kind, adding sheets per tier: a higher level
	 * keeps the level-1 sheet first and appends the upgrade sheets after it. Levels of 1 or less,
	 * including zero and negatives, take the single-sheet branch. A unitType with no case leaves
	 * the result null, and a null unitType makes the enum switch throw NullPointerException.
	 */
	public static String[] getUnitAssetNames(UnitKind unitType, int unitLevel) {
		String[] assetNames = null;
		// without full texture loading only the level 1 textures are used
		if(!WSWLoadTextureConfig.isLoadTextureAll())
			unitLevel = 1;
		switch(unitType) {
			case SHUFarmer:
				if(unitLevel <= 1) {
					assetNames = new String[]{"shu_infantry_archer_heavyarmor_supplierLV1"};
				}
				else {
					assetNames = new String[]{
						"shu_infantry_archer_heavyarmor_supplierLV1",
						"shu_supplierLV23"};
				}
			break;
			case SHUInfantry:
				if(unitLevel <= 1) {				
					assetNames = new String[]{"shu_infantry_archer_heavyarmor_supplierLV1"};
				}
				else {
					assetNames = new String[]{
	    					"shu_infantry_archer_heavyarmor_supplierLV1",
	    					"shu_infantryLV23"};
				}
				break;
			case SHUArcher:
				if(unitLevel <= 1) {				
					assetNames = new String[]{"shu_infantry_archer_heavyarmor_supplierLV1"};
				}
				else {
					assetNames = new String[]{
						"shu_infantry_archer_heavyarmor_supplierLV1",
						"shu_archerLV23"};
				}
			break;
			// Drummer and catapult have three tiers: level 1 or less, 2 to 3, and 4 or more. The
			// other kinds have two tiers, so any level above 1 gives their two-sheet array.
			case SHUDrummer:
				if(unitLevel <= 1) {
					assetNames = new String[]{"shu_catapult_drummerLV1"};
				}
				else if(unitLevel <= 3){				
					assetNames = new String[]{
						"shu_catapult_drummerLV1",
						"shu_drummerLV2_catapultlv3"};
				}
				else 
					assetNames = new String[]{
						"shu_catapult_drummerLV1",
						"shu_drummerLV2_catapultlv3",
						"shu_drummerLV3"};				
			break;
			// For example, level 3 gives {"shu_catapult_drummerLV1", "shu_catapultlv2"}, while
			// level 4 appends "shu_drummerLV2_catapultlv3" as a third entry.
			case SHUCatapult:
				if(unitLevel <= 1) {
					assetNames = new String[]{"shu_catapult_drummerLV1"};
				}
				else if(unitLevel <= 3)	{			
					assetNames = new String[]{
						"shu_catapult_drummerLV1",
						"shu_catapultlv2"};
				}
				else 
					assetNames = new String[]{
						"shu_catapult_drummerLV1",
						"shu_catapultlv2",					
						"shu_drummerLV2_catapultlv3"};				
			break;
			case SHUWizard:
				if(unitLevel <= 1) {
					assetNames = new String[]{"shu_knight_wizardLV1"};
				}
				else {
					assetNames = new String[]{
						"shu_knight_wizardLV1",
						"shu_WizardLV23"};
				}
			break;
			case SHUHeavyArmor:
				if(unitLevel <= 1) {			
					assetNames = new String[]{"shu_infantry_archer_heavyarmor_supplierLV1"};
				}
				else {
					assetNames = new String[]{
							"shu_infantry_archer_heavyarmor_supplierLV1",
							"shu_HeavyArmorLV23"};
				}
			break;
			case SHUKnight:
				if(unitLevel <= 1) {
					assetNames = new String[]{"shu_knight_wizardLV1"};
				}
				else {
					assetNames = new String[]{
							"shu_knight_wizardLV1",
							"shu_knightLV23"};
				}
			break;
		}
		return assetNames;
	}
	
	/**
	 * Maps an enemy id to its sprite sheets, grouping ids through case fall-through. Any id with
	 * no case, for example 11 or 50, returns null, so callers must check the result before use.
	 */
	public static String[] getEnemyAssetNames(int enemyId) {
		String[] assetNames = null;
		switch(enemyId) {
		case 0:
		case 1:
		case 2:
			assetNames = new String[]{
				"wei_infantry_heavyarmor_knightAttack_LV1"};
			break;
		// Ids 3 to 5 and 6 to 9 sit in separate groups but return the same single sheet.
		case 3:
		case 4:
		case 5:
			assetNames = new String[]{
				"wei_infantry_heavyarmor_LV23"};
			break;
		case 6:
		case 7:
		case 8:
		case 9:
			assetNames = new String[]{
					"wei_infantry_heavyarmor_LV23"};
			break;
		case 10:
			assetNames = new String[]{
					"wei_infantry_heavyarmor_knightAttack_LV1"};
	   	break;	
		case 13:
		case 14:
		case 15:
			assetNames = new String[]{
					"wei_infantry_heavyarmor_LV23"};
		break;
		case 16:
		case 17:
		case 19:
			assetNames = new String[]{
					"wei_heavyarmorLV3"};
		break;
		case 20:
			assetNames = new String[]{
				"wei_assassion_tank_LV1"};
		break;
		case 23:
			// Id 23 returns two sheets; the second is the one that ids 26 to 29 return on its own.
			assetNames = new String[]{
				"wei_AssassinLV2walk_stay",
				"wei_Assassin_LV3_LV2attack_dead_escape"};
		break;
		case 26:		
		case 27:
		case 28:
		case 29:
			assetNames = new String[]{
					"wei_Assassin_LV3_LV2attack_dead_escape"};
		break;
		case 30:
		case 31:
		case 32:
			assetNames = new String[]{
					"wei_infantry_heavyarmor_knightAttack_LV1",
					"wei_knightetc_LV1"};
		break;
		case 33:
		case 34:
		case 35:
			assetNames = new String[]{
					"wei_knightLV2_LV3attack_dead"};
		break;
		case 36:
		case 37:
		case 38:
		case 39:
			assetNames = new String[]{
					"wei_knightLV2_LV3attack_dead",
					"wei_tankLV23_knightLV3run_stay"};
		break;
		case 40:
		case 41:
		case 42:
			assetNames = new String[]{
				"wei_assassion_tank_LV1"};
		break;
		case 43:
		case 44:
		case 45:
			assetNames = new String[]{
					"wei_tankLV23_knightLV3run_stay"};
		break;
		case 46:
		case 47:
		case 48:
		case 49:
			assetNames = new String[]{
					"wei_tankLV23_knightLV3run_stay"};
		break;	
		// Ids 1000 to 1007 share one four-sheet set and ids 2000 to 2007 share a three-sheet set,
		// so every id within a block loads the same textures.
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
		case 1007:
			assetNames = new String[]{
					"WeiWarrior_Attack",
					"WeiWarrior_Dead",
					"WeiWarrior_stay",
					"WeiWarrior_Walk"};
		break;
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
		case 2005:
		case 2006:
		case 2007:
			assetNames = new String[]{
					"WeiWenguan_Attack",
					"WeiWenguan_dead_move",
					"WeiWenguan_stay"};
		break;
		// From 3000 to 8000 only exact multiples of 1000 match; for example, 3001 returns null.
		case 3000:
			assetNames = new String[]{
					"Wu_ShiA1"};
		break;
		case 4000:
			assetNames = new String[]{
					"Wu_CaoRen3_1",
					"Wu_CaoRen3_2"};
		break;
		case 5000:
			assetNames = new String[]{
					"Wu_CaoCun4_1",
					"Wu_CaoCun4_2"};
		break;	
		case 6000:
			assetNames = new String[]{
					"Wu_DengAi8AndWu_ZhouYu5"};
		break;
		case 7000:
			assetNames = new String[]{
					"Wu_SiMaYi7"};
		break;
		// Ids 6000 and 8000 both include "Wu_DengAi8AndWu_ZhouYu5", and 8000 places "Wu_DengAi8"
		// before it.
		case 8000:
			assetNames = new String[]{
					"Wu_DengAi8",
					"Wu_DengAi8AndWu_ZhouYu5"};
		break;
		}
		return assetNames;
	}
}
