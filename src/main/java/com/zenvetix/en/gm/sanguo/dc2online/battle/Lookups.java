package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.en.gm.sanguo.defenderscreed.database.EmpInfo;
import com.zenvetix.net.model.ServerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps built from the battlefield data that the server sent (GameData.cache, keyed by
 * page*100+slot).
 */
public class Lookups {
	/**
	 * One StageConfig per battlefield stage of GameData.cache; empty while nothing was received.
	 */
	public static HashMap<Integer, StageConfig> buildStageConfigMap() {
		HashMap<Integer, StageConfig> stages = new HashMap<Integer, StageConfig>();
		if (GameData.cache != null) {
			for (Map.Entry<Integer, ServerInfo> e : GameData.cache.entrySet()) {
				stages.put(e.getKey(), StageConfig.fromConfig(e.getKey(), e.getValue()));
			}
		}
		return stages;
	}

	/**
	 * The units the battlefield stage at key (page*100+slot) lets the player build, keyed by unit
	 * type id.
	 */
	public static HashMap<Integer, EmpInfo> buildHeroMap(int key) {
		HashMap<Integer, EmpInfo> units = new HashMap<Integer, EmpInfo>();
		for (SoldierTraining training : GameData.stageConfigs.get(key).getBuildings()) {
			EmpInfo empInfo = new EmpInfo(training.unitType.getTypeId(), 1, training.capacity);
			units.put(empInfo.empId, empInfo);
		}
		return units;
	}
}
