/*
 * Maps numeric enemy ids to UnitType values and builds a stage's list of SoldierWave entries. The
 * source depends on the static GameData.currentChapter: hard-coded tables keyed by
 * chapter*10+wave, StageData.buildWaves, EnemyWaveConfig, or a server string read from
 * ServerInfo.getRegion(). getSoldierIds sits on top of getWaveConfigs and parseSoldierWaves and
 * merges every wave's type ids into one list with no duplicates, in first-seen order; for
 * currentChapter 3 it returns the player's own list instead. The class holds no state of its own
 * and reads GameData and GameState at each call, so those must be set first.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.net.model.ServerInfo;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.EnemyWaveConfig;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.StageData;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;

import java.util.ArrayList;

/**
 * 敌兵配置类
 */
public final class EnemySoldierConfig {

	/**
	 * 获取怪物类型
	 */
	public static UnitType getUnitType(int unitId){
		// Every branch, default included, assigns uType, so the method cannot return it
		// unassigned.
		UnitType uType;
		// Ids are grouped in blocks of ten (0–9, 10–19, 20–29, 30–39, 40–49), but some ids inside
		// a block have no case, such as 11, 12, 18, 21, 22, 24, 25, 34, 35, 37 and 38; these fall
		// through to the default lookup rather than to their block's type.
		switch (unitId) {
		// Example: id 0, which is what each new int[1] in the tables below holds, and id 1 both
		// resolve to LV1WEIInfantry, so tables using either produce the same unit type.
		case 0:
		case 1:
		case 2:
			uType = UnitType.LV1WEIInfantry;
			break;
		case 3:
		case 4:
		case 5:
			uType = UnitType.LV2WEIInfantry;
			break;		
		case 6: 
		case 7: 
		case 8: 
		case 9: 
			uType = UnitType.LV3WEIInfantry;
			break;	
		// Only id 10 gives the first heavy-armor level; 13 to 15 give the second and 16, 17 and 19
		// the third.
		case 10: //魏国重甲
			uType = UnitType.LV1Wei_heavyArmor;
			break;
		case 13: //魏国重甲
		case 14: 
		case 15: 
			uType = UnitType.LV2Wei_heavyArmor;
			break;
		case 16: //魏国重甲
		case 17: //魏国重甲
		case 19: //魏国重甲
			uType = UnitType.LV3Wei_heavyArmor;
			break;    
		case 20:
			uType = UnitType.LV1Wei_Assassin;
			break;
		case 23:
			uType = UnitType.LV2Wei_Assassin;
			break; 
		case 26:
		case 27:
		case 28:
		case 29:
			uType = UnitType.LV3Wei_Assassin;
			break; 
		case 30:
		case 31:
		case 32:
			uType = UnitType.LV1Wei_Knight;
			break; 
		case 33:
			uType = UnitType.LV2Wei_Knight;
			break; 
		case 36:
		case 39:
			uType = UnitType.LV3Wei_Knight;
			break; 
		case 40:
		case 41:
		case 42:
			uType = UnitType.LV1wei_Tank;
			break;	
		case 43:
		case 44:
		case 45:
			uType = UnitType.LV2wei_Tank;
			break;	
		case 46:
		case 47:
		case 48:
		case 49:
			uType = UnitType.LV3wei_Tank;
			break;	
		// Ids 1000 to 1007 all share one type; 1008 has no case and goes to the default lookup.
		case 1000://魏国士兵 
		case 1001://魏国士兵 
		case 1002://魏国士兵 
		case 1003://魏国士兵 
		case 1004://魏国士兵 
		case 1005://魏国士兵 
		case 1006://魏国士兵  
		case 1007://魏国士兵 
			uType = UnitType.WeiWarrior;
			break;	
		// Ids 2000 to 2007 likewise share one type, with anything past 2007 handled by the
		// default.
		case 2000://魏国文官  
		case 2001://魏国文官    
		case 2002://魏国文官  
		case 2003://魏国文官  
		case 2004://魏国文官  
		case 2005://魏国文官  
		case 2006://魏国文官   
		case 2007://魏国文官
			uType = UnitType.WeiWenguan;
			break; 
		// Every id not matched above, including negatives and the gaps in the 0–49 blocks, is
		// resolved by UnitType.fromIndexRange.
		default:
			uType = UnitType.fromIndexRange(unitId);
			break;
		}
		return uType;
	}

	/**
	 * 获取指定关卡的怪物类型id列表
	 * @param wave 关卡
	 * @return ArrayList<Integer> 配置的怪物类型id
	 */
	public static ArrayList<Integer> getSoldierIds(int wave, ServerInfo si) {
		// Duplicates are filtered with ids.contains, a linear scan over the boxed values, so the
		// result keeps first-seen order and each id appears once.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// The switch reads the global GameData.currentChapter, not the wave argument; a value
		// other than 1 to 4 leaves ids empty.
		switch (GameData.currentChapter) {
		case 1:
			// Here wave is passed as getWaveConfigs' chapter and i as its wave, and because
			// currentChapter is still 1 inside that call the default tables are used with key
			// wave*10+i. For wave 3 this gathers keys 31 to 38; for wave 2, keys 21 to 28 yield
			// ids 20, 23, 27 and 26 in that order.
			for (int i = 1; i <= 8; i++) {
				ArrayList<SoldierWave> waves = getWaveConfigs(wave, i, si);
				for (SoldierWave sw : waves) {
					for (int soldierId : sw.getSoldierTypeIds()) {
						if(!ids.contains(soldierId)){
							ids.add(soldierId);
						}
					}
				}
			}
			// Returning here gives the same result as the break used by the other cases.
			return ids;
		case 2:
			// This branch hands GameState.difficulty to getWaveConfigs, whose case 2 passes it to
			// StageData.buildWaves and ignores both wave and si.
			ArrayList<SoldierWave> waves = getWaveConfigs(wave, GameState.difficulty, si);
			for (SoldierWave sw : waves) {
				for (int soldierId : sw.getSoldierTypeIds()) {
					if(!ids.contains(soldierId)){
						ids.add(soldierId);
					}
				}
			}
			break;
		case 3:
			// The result becomes whatever GameData.player.getSoldierIds() returns, with no
			// duplicate filtering; the empty list built above is discarded.
			ids = GameData.player.getSoldierIds();
			break;
		case 4:
			ArrayList<SoldierWave> configWaves = null;
			// A non-null, non-empty region string takes precedence over local data; null or empty
			// falls back.
			if (si != null && si.getRegion()!= null && si.getRegion().length() >0) {			
				configWaves = parseSoldierWaves(si.getRegion());
			}else{	//没有配置转用本地的
				// With currentChapter 4, getWaveConfigs repeats the same region test, finds no
				// string, and returns EnemyWaveConfig.getEnemyConfig(wave, GameState.difficulty).
				configWaves = getWaveConfigs(wave, GameState.difficulty, si);
			}
			// Each record parsed from the server carries exactly one type id, so this loop
			// collects one id per distinct record type.
			for (SoldierWave sw : configWaves) {
				for (int soldierId : sw.getSoldierTypeIds()) {
					if(!ids.contains(soldierId)){
						ids.add(soldierId);
					}
				}
			}
			break;
		}
		// Chapters outside 1 to 4 reach here with the empty list.
		return ids;
	}

	/**
	 * 解析服务器配置的怪物数据
	 * @param region 服务器配置的敌兵字符串
	 * @return ArrayList<SoldierWave> 波数配置
	 */
	public static ArrayList<SoldierWave> parseSoldierWaves(String region) {
		// Logs once per parse, not once per record.
		WSWLog.i("解析敌兵配置");
		// Records are separated by ';' and each needs at least nine comma-separated fields: num,
		// type, startPos, waveCount, interval, a layout value, a float time, stagger and location;
		// fields past the ninth are ignored.
		ArrayList<SoldierWave> waves = new ArrayList<SoldierWave>();
		// String.split drops trailing empty strings, so a trailing ';' adds no record, but an
		// empty record between two separators reaches Integer.parseInt("") and throws
		// NumberFormatException; a null region throws NullPointerException, which both callers
		// avoid by checking length first.
		String[] waveDatas = region.split(";");
		for (String data : waveDatas) {
			String[] soldierDatas = data.split(",");
			// A record with fewer than nine fields throws ArrayIndexOutOfBoundsException and a
			// non-numeric field throws NumberFormatException; nothing is caught, so one bad record
			// aborts the whole parse. Integer.parseInt does not trim, so " 12" fails, while
			// Float.parseFloat below accepts surrounding whitespace.
			int num = Integer.parseInt(soldierDatas[0]);
			int type = Integer.parseInt(soldierDatas[1]);
			int startPos = Integer.parseInt(soldierDatas[2]);
			int waveCount = Integer.parseInt(soldierDatas[3]);
			int interval= Integer.parseInt(soldierDatas[4]);
			int lineCount = Integer.parseInt(soldierDatas[5]);
			// The sixth field is not stored as a number; it is turned into a LayoutMode by
			// LayoutMode.fromValue.
			LayoutMode mode = LayoutMode.fromValue(lineCount);
			float time  = Float.parseFloat(soldierDatas[6]);
			int stagger  = Integer.parseInt(soldierDatas[7]);
			int location = Integer.parseInt(soldierDatas[8]);
			// Example: "12,5,0,2,1,1,2.0,0,0" gives num 12, type array {5}, startPos 0, waveCount
			// 2, interval 1, LayoutMode.fromValue(1), time 2.0, stagger 0 and location 0.
			waves.add(new SoldierWave(num, new int[]{type}, startPos, waveCount, interval, mode, time, stagger, location));
		}
		return waves;
	}

	/**
	 * 获取指定关卡和波数的配置
	 * @param chapter 关卡
	 * @param wave 波数
	 * @param si 服务器信息
	 * @return ArrayList<SoldierWave> 波数配置
	 */
	public static ArrayList<SoldierWave> getWaveConfigs(int chapter, int wave, ServerInfo si){
		// getSoldierIds loops over the returned list directly, so every branch is expected to
		// yield a non-null list.
		ArrayList<SoldierWave> list = null;
		// The source is chosen by GameData.currentChapter; the chapter parameter only matters for
		// the local fallback in cases 3 and 4 and for the default table key.
		switch (GameData.currentChapter) {
		case 2:
			// Only wave reaches StageData.buildWaves; chapter and si are ignored in this case.
			list = StageData.buildWaves(wave);
			break;
		case 3:
		case 4:
			// Same precedence as in getSoldierIds: a non-empty server region wins over local data.
			if (si != null && si.getRegion()!= null && si.getRegion().length() >0) {			
				list = parseSoldierWaves(si.getRegion());
			}else{	//没有配置转用本地的
				// chapter and wave are forwarded in the same order they were received.
				list = EnemyWaveConfig.getEnemyConfig(chapter, wave);
			}
			break;
			
		default:
			// A new list is built on every call, so callers can modify it without affecting later
			// calls, and a key with no table returns it empty, not null.
			list = new ArrayList<SoldierWave>();
			// Key = chapter*10+wave, so chapter 5 wave 3 selects 53. Tables exist for 11–18, 21–28
			// and so on up to 71–78; any other key, including wave 0 or 9, yields an empty list.
			// Keys stay distinct only while wave is 0 to 9: chapter 1 wave 11 gives 21, the same
			// as chapter 2 wave 1.
			switch (chapter*10+wave) {
			// Every table begins with an entry whose first argument is 3, and in all tables the
			// third and fifth arguments are 0 and 1. new int[1] is a one-element array holding id
			// 0, which getUnitType maps to LV1WEIInfantry like id 1.
			case 11:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[1], 0, 1, 1));
				break;
			case 12:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				// Seven-argument entries add LayoutMode.OneLine and a float, and throughout these
				// tables that float equals the fourth argument: 2 with 2.0f, 3 with 3f.
				list.add(new SoldierWave(15, new int[1], 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1));
				break;
			case 13:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[1], 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 3, 1, LayoutMode.OneLine,3f));
				list.add(new SoldierWave(12, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 3, 1, LayoutMode.OneLine,3f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));
				break;
			case 14:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				break;
			case 15:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				break;
			case 16:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1));
				break;
			case 17:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				break;
			case 18:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[1], 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 3, 1, LayoutMode.OneLine,3f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));
				break;
			case 21:
				// Keys 21 to 28 use ids 20, 23, 26 and 27, which getUnitType maps to
				// LV1Wei_Assassin, LV2Wei_Assassin and LV3Wei_Assassin for both 26 and 27.
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				break;
			case 22:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 1, 1));
				break;
			case 23:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 1, 1));
				// Unlike the earlier tables, some entries here start with 18 instead of 12 or 15.
				list.add(new SoldierWave(18, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 2, 1));
				list.add(new SoldierWave(18, new int[]{20}, 0, 3, 1));
				break;
			case 24:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				break;
			case 25:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 2, 1));
				list.add(new SoldierWave(18, new int[]{27}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(18, new int[]{27}, 0, 2, 1));
				list.add(new SoldierWave(18, new int[]{20}, 0, 2, 1));
				break;
			case 26:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{27}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 2, 1));
				break; 
			case 27:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{26}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{27}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				break;
			case 28:
				list.add(new SoldierWave(3, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{23}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{27}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{26}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 3, 1));
				list.add(new SoldierWave(12, new int[]{20}, 0, 3, 1));
				break;
			// Keys 31 to 38 reuse infantry ids 0 to 3; id 3 is the only one of these that maps to
			// LV2WEIInfantry.
			case 31:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1)); 
				break; 
			case 32:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				break; 
			case 33:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f)); 
				break; 
			case 34:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1)); 
				break; 
			case 35:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));				
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1)); 
				break; 
			case 36:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				break; 
			case 37:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));				
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 1, 1));				
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));				
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1)); 
				break; 
			case 38:
				list.add(new SoldierWave(3, new int[1], 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));
				list.add(new SoldierWave(12, new int[]{3}, 0, 1, 1));				
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));				
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{3}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0, 2, 1));				
				list.add(new SoldierWave(12, new int[]{3}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1));								 
				break; 
			case 41:
				// Keys 41 to 48 use ids 30 to 33: 30, 31 and 32 map to LV1Wei_Knight and 33 to
				// LV2Wei_Knight, and every entry after the first starts with 20.
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				break; 
			case 42:
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				break; 
			case 43:
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));				
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));				
				break; 
			case 44:
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));				
				break; 
			case 45:
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 2, 1));
				list.add(new SoldierWave(20, new int[]{32}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));				
				list.add(new SoldierWave(20, new int[]{31}, 0, 2, 1));				
				break; 
			case 46:
				list.add(new SoldierWave(3, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{32}, 0, 1, 1));				
				list.add(new SoldierWave(20, new int[]{31}, 0, 2, 1));				
				break;  
			case 47:
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{32}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{33}, 0, 1, 1));				
				list.add(new SoldierWave(20, new int[]{30}, 0, 2, 1));				
				break; 
			case 48:
				list.add(new SoldierWave(3, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{32}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{33}, 0, 1, 1));				
				list.add(new SoldierWave(20, new int[]{30}, 0, 2, 1));				
				list.add(new SoldierWave(20, new int[]{33}, 0, 1, 1)); 
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1)); 
				break; 
			case 51:
				// Keys 51 to 58 are built on heavy-armor ids 10, 13 and 14 (10 gives the first
				// level, 13 and 14 the second), and 57 and 58 also mix in knight ids 30, 31 and
				// 33.
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				break;
			case 52:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[1], 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(15, new int[]{10}, 0, 2, 1));
				break;
			case 53:
				list.add(new SoldierWave(3, new int[]{1}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(18, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 3, 1, LayoutMode.OneLine,3f));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{13}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 2, 1));
				break;
			case 54:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 2, 1));
				break; 
			case 55:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{13}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{14}, 0, 1, 1));
				break;
			case 56:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 2, 1));
				break; 
			case 57:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{13}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 2, 1));
				list.add(new SoldierWave(15, new int[]{14}, 0, 1, 1));
				break;
			case 58:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1, LayoutMode.OneLine,2.0f));
				list.add(new SoldierWave(12, new int[]{30}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{13}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 3, 1, LayoutMode.OneLine,3f));
				list.add(new SoldierWave(20, new int[]{31}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 3, 1, LayoutMode.OneLine,3f));
				list.add(new SoldierWave(15, new int[]{14}, 0, 1, 1));
				list.add(new SoldierWave(20, new int[]{30}, 0, 2, 1)); 
				list.add(new SoldierWave(20, new int[]{33}, 0, 1, 1));
				break;
			case 61:
				// Keys 61 to 68 reuse the same heavy-armor ids, and key 68 adds id 16, which maps
				// to LV3Wei_heavyArmor.
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1)); 
				break;
			case 62:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1));
				break;
			case 63:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{13}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1));
				break;
			case 64:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1)); 
				break;
			case 65:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{13}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{14}, 0, 1, 1)); 
				break;
			case 66:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1));
				break;
			case 67:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1));
				list.add(new SoldierWave(18, new int[]{14}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1));  
				break;
			case 68:
				list.add(new SoldierWave(3, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0, 1, 1));
				list.add(new SoldierWave(18, new int[]{10}, 0, 2, 1)); 
				list.add(new SoldierWave(15, new int[]{13}, 0, 2, 1));
				list.add(new SoldierWave(15, new int[]{14}, 0, 2, 1));
				// Id 16 appears in no other table, so only key 68 brings the third heavy-armor
				// level into these lists.
				list.add(new SoldierWave(12, new int[]{16}, 0, 1, 1));
				list.add(new SoldierWave(15, new int[]{10}, 0, 3, 1));
				break;
			case 71:
				// Keys 71 to 78 mix infantry ids 1 to 3 with heavy-armor id 10, and key 78 adds
				// assassin id 20.
				list.add(new SoldierWave(3, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{2}, 0,1, 1));				
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1));				
				break;
			case 72:
				list.add(new SoldierWave(3, new int[]{2}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{10}, 0,1, 1));				
				list.add(new SoldierWave(12, new int[]{2}, 0,1, 1));				
				break;
			case 73:
				list.add(new SoldierWave(3, new int[]{2}, 0, 1, 1));
				// Keys 73 to 75 are the only tables with entries whose first argument is 11.
				list.add(new SoldierWave(11, new int[]{10}, 0,1, 1));				
				list.add(new SoldierWave(11, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(11, new int[]{2}, 0,1, 1));				
				list.add(new SoldierWave(11, new int[]{3}, 0,1, 1));				
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1));				
				break;
			case 74:
				list.add(new SoldierWave(3, new int[]{2}, 0, 2, 1)); 
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1));				
				list.add(new SoldierWave(12, new int[]{2}, 0,3, 1)); 
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1));				
				list.add(new SoldierWave(11, new int[]{2}, 0,2, 1));	
				break;
			case 75:
				list.add(new SoldierWave(3, new int[]{2}, 0, 1, 1));	
				list.add(new SoldierWave(12, new int[]{2}, 0,2, 1));		
				list.add(new SoldierWave(12, new int[]{2}, 0,3, 1)); 	
				list.add(new SoldierWave(12, new int[]{10}, 0,1, 1));			 
				list.add(new SoldierWave(11, new int[]{2}, 0,2, 1));	
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1));	
				list.add(new SoldierWave(11, new int[]{2}, 0,2, 1));	
				list.add(new SoldierWave(15, new int[]{3}, 0,2, 1));	
				break;
			case 76:
				list.add(new SoldierWave(3, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1)); 
				list.add(new SoldierWave(12, new int[]{2}, 0,1, 1)); 
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1)); 
				break;
			case 77:
				list.add(new SoldierWave(3, new int[]{1}, 0, 1, 1));
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1)); 
				list.add(new SoldierWave(12, new int[]{2}, 0,1, 1)); 
				list.add(new SoldierWave(12, new int[]{10}, 0,2, 1)); 
				list.add(new SoldierWave(12, new int[]{1}, 0,2, 1));	
				break;
			case 78:
				list.add(new SoldierWave(3, new int[]{1}, 0, 1, 1)); 
				list.add(new SoldierWave(12, new int[]{1}, 0, 1, 1)); 
				list.add(new SoldierWave(18, new int[]{20}, 0,1, 1)); 
				list.add(new SoldierWave(15, new int[]{20}, 0,1, 1)); 
				list.add(new SoldierWave(12, new int[]{10}, 0, 2, 1)); 
				list.add(new SoldierWave(12, new int[]{1}, 0, 2, 1)); 
				list.add(new SoldierWave(12, new int[]{20}, 0,1, 1)); 
				list.add(new SoldierWave(12, new int[]{20}, 0,2, 1)); 
				break;
			}
		}
		// In the default branch the result is never null; in the other branches it is whatever
		// StageData, EnemyWaveConfig or parseSoldierWaves returned.
		return list;
	}
}
