/*
 * Builds the ordered list of SoldierWave entries for an enemy battle from data held in code.
 * getEnemyConfig folds the chapter and stage into one key and hands off to one of the stage
 * builders, with defaultConfig covering every key that is not matched. stageOneConfig assembles
 * its list from SoldierFormations factory results, while the other builders construct each
 * SoldierWave directly. No state is shared between calls: each builder allocates and fills a new
 * ArrayList, so a caller may change the returned list without touching later results.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.LayoutMode;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierWave;

import java.util.ArrayList;
import java.util.Collections;

public class EnemyWaveConfig {
	/**
	 * Never returns null, because each path of the switch assigns a freshly built list before
	 * returning. The log line is written on every call, whatever the key.
	 */
	public static ArrayList<SoldierWave> getEnemyConfig(int chapterId, int stageId){
		// Local wave data stands in for the server's enemy configuration
		WSWLog.i("读取本地暂时替换服务器敌兵配置");
		ArrayList<SoldierWave> enemyConfig;
		// The key is chapterId * 100 + stageId. Chapter 1 stage 3 gives 103 and selects
		// stageThreeConfig, while chapter 1 stage 2 gives 102, has no case and gets the default
		// list. The key is only unique while stageId stays between 0 and 99, since chapter 0 stage
		// 104 also yields 104.
		switch(chapterId * 100 + stageId){
		case 101:
			enemyConfig = stageOneConfig();
			break;	
		case 103:
			enemyConfig = stageThreeConfig();
			break;
		case 104:
			enemyConfig = stageFourConfig();
			break;
		// Any unmatched key lands here, including other chapters, negative ids or keys built from
		// large ids.
		default:
			enemyConfig = defaultConfig();
		}	
		return enemyConfig;
	}	
	
	/**
	 * Appends whatever each SoldierFormations factory returns, one call after another.
	 * Collections.addAll adds its elements in the order given, so the order of the final list
	 * follows the order of these calls.
	 */
	public static ArrayList<SoldierWave> stageOneConfig(){
		ArrayList<SoldierWave> soldierWaves = new ArrayList<SoldierWave>();		
		Collections.addAll(soldierWaves,SoldierFormations.instance.createSingleUnit(3, 1));
		Collections.addAll(soldierWaves,SoldierFormations.instance.createSingleUnit(10, 1));
		

		Collections.addAll(soldierWaves,SoldierFormations.instance.createSingleUnitTier3(12, 1));
		Collections.addAll(soldierWaves,SoldierFormations.instance.createSingleUnitTier3(15, 1));

		Collections.addAll(soldierWaves,SoldierFormations.instance.createMixedRowA(15, 1));
	
		Collections.addAll(soldierWaves,SoldierFormations.instance.createMixedRowA(15, 1));

		
		Collections.addAll(soldierWaves,SoldierFormations.instance.createThreeRowA(20, 1));
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowC(25, 1));

		
		// Unlike the surrounding calls, these two pass a second argument other than 1 (10 and 3).
		// The same happens for createFiveRowC(20, 20) further down.
		Collections.addAll(soldierWaves,SoldierFormations.instance.createSingleUnitTier5(20, 10));
		Collections.addAll(soldierWaves,SoldierFormations.instance.createSingleUnitTier5(12, 3));
		
		Collections.addAll(soldierWaves,SoldierFormations.instance.createThreeRowA(15, 1));	
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowB(18, 1));
		
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowG(20, 1));	
		Collections.addAll(soldierWaves,SoldierFormations.instance.createThreeRowA(20, 1));	
		
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowF(20, 1));	
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowA(25, 1));
		
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowC(20, 20));
		Collections.addAll(soldierWaves,SoldierFormations.instance.createFiveRowE(20, 1));
		
		return soldierWaves;
		
	}
	
	/**
	 * Entries come in two forms. One is a five-argument constructor; the other takes eight
	 * arguments and adds LayoutMode.OneLineRow, a float and a trailing index. The eight-argument
	 * entries appear in runs that share every value except the first and last arguments.
	 */
	public static ArrayList<SoldierWave> stageThreeConfig(){
		ArrayList<SoldierWave> list = new ArrayList<SoldierWave>();	
	    list.add(new SoldierWave(10,new int[]{0},0,5,1));
	    list.add(new SoldierWave(15,new int[]{0},0,5,1));
	    list.add(new SoldierWave(15,new int[]{0},0,5,1));
	    list.add(new SoldierWave(15,new int[]{0},0,5,1));
	    // In this run the first entry carries 15 in the first argument, the four after it carry 0,
	    // and the trailing argument counts 0 to 4. The later runs of five repeat this shape with a
	    // different int array or float.
	    list.add(new SoldierWave(15,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,0));
	    list.add(new SoldierWave( 0,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,1));
	    list.add(new SoldierWave( 0,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,2));
	    list.add(new SoldierWave( 0,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,3));
	    list.add(new SoldierWave( 0,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,4));
	    // This run has three entries, with trailing values 1 to 3 rather than 0 to 4. The next run
	    // uses 4.0f where the other runs here use 2.0f or 3.0f.
	    list.add(new SoldierWave(20,new int[]{10},0,1,1,LayoutMode.OneLineRow,2.0f,1));
	    list.add(new SoldierWave( 0,new int[]{10},0,1,1,LayoutMode.OneLineRow,2.0f,2));
	    list.add(new SoldierWave( 0,new int[]{10},0,1,1,LayoutMode.OneLineRow,2.0f,3));
	    list.add(new SoldierWave(20,new int[]{10},0,2,1,LayoutMode.OneLineRow,4.0f,0));
	    list.add(new SoldierWave( 0,new int[]{10},0,2,1,LayoutMode.OneLineRow,4.0f,1));
	    list.add(new SoldierWave( 0,new int[]{10},0,2,1,LayoutMode.OneLineRow,4.0f,2));
	    list.add(new SoldierWave( 0,new int[]{10},0,2,1,LayoutMode.OneLineRow,4.0f,3));
	    list.add(new SoldierWave( 0,new int[]{10},0,2,1,LayoutMode.OneLineRow,4.0f,4));
	    list.add(new SoldierWave(20,new int[]{3},0,5,1));
	    list.add(new SoldierWave(10,new int[]{10},0,5,1));
	    list.add(new SoldierWave(10,new int[]{10},0,5,1));
	    list.add(new SoldierWave(10,new int[]{10},0,5,1));
	    list.add(new SoldierWave(15,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,0));
	    list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,1));
	    list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,2));
	    list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,3));
	    list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,4));
	    
	    list.add(new SoldierWave(15,new int[]{1},0,4,1,LayoutMode.OneLineRow,2.0f,0));
	    list.add(new SoldierWave( 0,new int[]{1},0,4,1,LayoutMode.OneLineRow,2.0f,1));
	    list.add(new SoldierWave( 0,new int[]{1},0,4,1,LayoutMode.OneLineRow,2.0f,2));
	    list.add(new SoldierWave( 0,new int[]{1},0,4,1,LayoutMode.OneLineRow,2.0f,3));
	    list.add(new SoldierWave( 0,new int[]{1},0,4,1,LayoutMode.OneLineRow,2.0f,4));
	    
	    list.add(new SoldierWave(15,new int[]{13},0,5,1));
	    list.add(new SoldierWave(10,new int[]{13},0,5,1)); 
	    list.add(new SoldierWave(10,new int[]{13},0,5,1)); 
	      
	    list.add(new SoldierWave(10,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,0));
	    list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,1));
	    list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,2));
	    list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,3));
	    list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,4));
	    list.add(new SoldierWave(13,new int[]{6},0,5,1));
	        
	    list.add(new SoldierWave(15,new int[]{13},0,3,1,LayoutMode.OneLineRow,3.0f,0));
	    list.add(new SoldierWave( 0,new int[]{13},0,3,1,LayoutMode.OneLineRow,3.0f,1));
	    list.add(new SoldierWave( 0,new int[]{13},0,3,1,LayoutMode.OneLineRow,3.0f,2));
	    list.add(new SoldierWave( 0,new int[]{13},0,3,1,LayoutMode.OneLineRow,3.0f,3));
	    list.add(new SoldierWave( 0,new int[]{13},0,3,1,LayoutMode.OneLineRow,3.0f,4));
	    
	    list.add(new SoldierWave(20,new int[]{16},0,5,1));
	    
	    return list;
	}
	
	/**
	 * Uses the same two constructor forms as stageThreeConfig. In its first two runs of OneLineRow
	 * entries, however, the follow-up entries carry 5 instead of 0 in the first argument. From the
	 * 3.0f run onward they carry 0 again.
	 */
	public static ArrayList<SoldierWave> stageFourConfig(){
		ArrayList<SoldierWave> list = new ArrayList<SoldierWave>();
		list.add(new SoldierWave(10,new int[]{0},0,2,1));	
		list.add(new SoldierWave(15,new int[]{0},0,3,1));	
		list.add(new SoldierWave(15,new int[]{0},0,4,1));	
		list.add(new SoldierWave(15,new int[]{0},0,5,1));	
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave(15,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,0));
		list.add(new SoldierWave( 5,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,1));
		list.add(new SoldierWave( 5,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,2));
		list.add(new SoldierWave( 5,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,3));
		list.add(new SoldierWave( 5,new int[]{2},0,3,1,LayoutMode.OneLineRow,2.0f,4));
		list.add(new SoldierWave(20,new int[]{3},0,1,1,LayoutMode.OneLineRow,2.0f,1));
		list.add(new SoldierWave( 5,new int[]{3},0,1,1,LayoutMode.OneLineRow,2.0f,2));
		list.add(new SoldierWave( 5,new int[]{3},0,1,1,LayoutMode.OneLineRow,2.0f,3));
		// Five-argument entries with the same int array repeat here, varying only the first
		// argument (20, 5, 15, 5, 5).
		list.add(new SoldierWave(20,new int[]{3},0,5,1));
		list.add(new SoldierWave( 5,new int[]{3},0,5,1));
		list.add(new SoldierWave(15,new int[]{3},0,5,1));
		list.add(new SoldierWave( 5,new int[]{3},0,5,1));
		list.add(new SoldierWave( 5,new int[]{3},0,5,1));
		list.add(new SoldierWave(15,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,0));
		list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,1));
		list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,2));
		list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,3));
		list.add(new SoldierWave( 0,new int[]{3},0,2,1,LayoutMode.OneLineRow,3.0f,4));
		list.add(new SoldierWave(10,new int[]{6},0,5,1));
		list.add(new SoldierWave(25,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,0));
		list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,1));
		list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,2));
		list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,3));
		list.add(new SoldierWave( 0,new int[]{3},0,3,1,LayoutMode.OneLineRow,2.0f,4));
		list.add(new SoldierWave(10,new int[]{6},0,5,1));
		list.add(new SoldierWave( 5,new int[]{6},0,5,1));
		list.add(new SoldierWave(15,new int[]{3},0,5,1,LayoutMode.OneLineRow,2.0f,0));
		list.add(new SoldierWave( 0,new int[]{3},0,5,1,LayoutMode.OneLineRow,2.0f,1));
		list.add(new SoldierWave( 0,new int[]{3},0,5,1,LayoutMode.OneLineRow,2.0f,2));
		list.add(new SoldierWave( 0,new int[]{3},0,5,1,LayoutMode.OneLineRow,2.0f,3));
		list.add(new SoldierWave( 0,new int[]{3},0,5,1,LayoutMode.OneLineRow,2.0f,4));
		list.add(new SoldierWave(10,new int[]{6},0,5,1));
		list.add(new SoldierWave( 5,new int[]{6},0,5,1));
		list.add(new SoldierWave( 5,new int[]{6},0,5,1));
		return list;
	}
	
	/**
	 * Uses only the five-argument constructor. It starts with four entries with int array {0},
	 * whose fourth argument climbs 2, 3, 4, 5 and whose first carries 3 where the next three carry
	 * 15. Then come eighteen entries with {1}, grouped in triples whose first argument is 15, 5,
	 * 5.
	 */
	public static ArrayList<SoldierWave> defaultConfig(){
		ArrayList<SoldierWave> list = new ArrayList<SoldierWave>();
		list.add(new SoldierWave( 3,new int[]{0},0,2,1));
		list.add(new SoldierWave(15,new int[]{0},0,3,1));
		list.add(new SoldierWave(15,new int[]{0},0,4,1));
		list.add(new SoldierWave(15,new int[]{0},0,5,1));
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave(15,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		list.add(new SoldierWave( 5,new int[]{1},0,5,1));
		return list;
	}

}
