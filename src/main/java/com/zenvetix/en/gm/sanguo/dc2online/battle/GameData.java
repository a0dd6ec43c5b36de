package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.net.model.ServerInfo;
import com.zenvetix.net.message.ExtendedRecord;

import java.util.Date;
import java.util.HashMap;

/**
 * Process-wide mutable static state. cache, stageConfigs and lastSyncTime stay null until assigned, so
 * readers must check for null.
 */
public class GameData {
	public static int currentChapter = 1;
	public static int maxChapter = 3;
	public static HashMap<Integer, ServerInfo> cache = null;
	public static ExtendedRecord engine;
	public static BattleState player;
	public static Date lastSyncTime = null;
	
	public static HashMap<Integer, StageConfig> stageConfigs = null;
	public static boolean initialized = false;
}
