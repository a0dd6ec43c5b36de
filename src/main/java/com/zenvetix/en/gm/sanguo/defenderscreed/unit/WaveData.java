/*
 * Holds the current level's waves in static fields, which loadWaves fills before the other methods
 * read them. The level string from LevelLayouts is split on '#' into waves and each wave on ';'
 * into fields. Field 0 lists the units, field 1 the soldier types, field 2 the interval and field
 * 3 the count. nextWaveUnits returns row waveIndex and advances the index, and once the index
 * equals the table length it keeps returning the last row.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

//一张地图 N波的数据
public class WaveData {
	//各波出兵数据
	public static String waveTable[][];
	// 当前关卡出现的兵种类型
	public static List<Integer> enemyTypes = new ArrayList<Integer>();
	// 当前波数
	public static int waveIndex = 1;


	/**
	 * 获取当前波的出兵信息
	 * @return
	 */
	public static String[] nextWaveUnits() {
		String result[];
		// With 5 rows, waveIndex values 1 to 4 return rows 1 to 4 and advance; at 5, row 4 is
		// returned again and again.
		if (waveTable.length == waveIndex) 
		{
			result = waveTable[waveIndex - 1][0].split(",");
			DebugLog.info("[DCII] waveIndex:" + (waveIndex+1) + " , 出兵数量："+result.length);
		} 
		else
		{	
			result = waveTable[waveIndex][0].split(",");
			DebugLog.info("[DCII] waveIndex:" + (waveIndex+1) + " , 出兵数量："+result.length);
			waveIndex++;
		}
		return result;
	}
	/**
	 * 获取出兵间隔时间
	 * @return
	 */
	public static float getWaveInterval() {
		// Once the last row is reached, the interval is fixed at 10; before that it is field 2 of
		// row waveIndex.
		return waveTable.length == waveIndex ? 10:
        Float.parseFloat(waveTable[waveIndex][2]);
	}
	/**
	 * 获取当前出兵数
	 * @return
	 */
	public static int getWaveCount() {
		return waveTable.length == waveIndex ? Integer.parseInt(waveTable[waveIndex - 1][3]) :
			Integer.parseInt(waveTable[waveIndex][3]);
	}
	/**
	 * 加载对应的出兵信息
	 * @param level the map's key in LevelLayouts.levels
	 */
	public static void loadWaves(int level) {
		// 初始化波数为第一波
		waveIndex = 1;
		// 初始化出兵字段
		String[] rawWaveUnitData = LevelLayouts.levels.get(level).split("#");
		// Each row of this 4-wide table is replaced by its split result, so a row has as many
		// entries as its line has fields.
		waveTable = new String[rawWaveUnitData.length][4];
		// 清空敌人完整列表
		enemyTypes.clear();
		// 初始化解析
		int i = 0;
		for (String line : rawWaveUnitData) {
			String[] rawWaveUnitProperty = line.split(";");
			waveTable[i++] = rawWaveUnitProperty;
			//解析所有的士兵类型
			String[] rawSoldiers = rawWaveUnitProperty[1].split(",");
			for (String rawSoldier : rawSoldiers) {
				int type = Integer.parseInt(rawSoldier);
				if (!enemyTypes.contains(type))
					enemyTypes.add(type);
			}
		}
	}
}
