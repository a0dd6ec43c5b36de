/*
 * Reads and writes the single AppConfig settings row, ID 1, through the open and close helpers of
 * BaseRule. Each call opens the database, runs one statement and closes it again in a finally
 * block, so no connection outlives the call. Errors are logged and swallowed, not thrown.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import android.content.Context;
import android.database.Cursor;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

public class AppConfigRule extends BaseRule {
	/**
	 * @param context
	 *            上下文
	 */
	public AppConfigRule(Context context) {
		this.context = context;
	}

	/**
	 * 通过数据库写回上次操作信息
	 */
	public void saveLastConfig() {
		try {
			openDatabase();
			// Overwrites row ID 1 with three static GameState values and always sets
			// lastGeneralsID to 0; if no row with ID 1 exists, the update changes nothing and
			// raises no error.
			String sql = "update AppConfig set lastBattleID="
					+ GameState.stageLevel + ",lastCheckPointID="
					+ GameState.difficulty + ", lastGeneralsID=" + 0
					+ ",lastDifficulty=" + GameState.killCount
					+ " where ID=1";
			db.execSQL(sql);
		} catch (Exception err) {
			DebugLog.info("Error: AppConfigRule.saveLastConfigInfo():"
					+ err.getMessage());
		} finally {
			closeDatabase();
		}
	}

	/**
	 * 得到Config表中配置信息
	 * 
	 * @return int[] { isPlaySound, isVibrate, isRuned, lastBattleID,
	 *         lastCheckPointID, lastGeneralsID, lastDifficulty, goldCount,
	 *         lvCount, showAd };
	 */
	public int[] getAppConfig() {
		try {
			openDatabase();
			String sql = "select isPlaySound,isVibrate,isRuned,lastBattleID,lastCheckPointID,lastGeneralsID,lastDifficulty,GoldCount,LvCount,ShowAD from AppConfig where ID=1 ";
			Cursor cursor = db.rawQuery(sql, null);
			// These defaults are used when row ID 1 is missing, giving {0,0,0,1,1,0,0,0,0,1}. The
			// array order below matches the select column order, so callers read each setting by
			// its index.
			int isPlaySound = 0, isVibrate = 0, isRuned = 0, lastBattleID = 1, lastCheckPointID = 1, lastGeneralsID = 0, lastDifficulty = 0, goldCount = 0, lvCount = 0, showAd = 1;
			if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				isPlaySound = cursor.getInt(0);
				isVibrate = cursor.getInt(1);
				isRuned = cursor.getInt(2);
				lastBattleID = cursor.getInt(3);
				lastCheckPointID = cursor.getInt(4);
				lastGeneralsID = cursor.getInt(5);
				lastDifficulty = cursor.getInt(6);
				goldCount = cursor.getInt(7);
				lvCount = cursor.getInt(8);
				showAd = cursor.getInt(9);
			}
			cursor.close();
			return new int[] { isPlaySound, isVibrate, isRuned, lastBattleID,
					lastCheckPointID, lastGeneralsID, lastDifficulty,
					goldCount, lvCount, showAd };
		} catch (Exception err) {
			DebugLog
					.info("Error: AppConfigRule.getAppConfig():"
							+ err.getMessage());
		} finally {
			closeDatabase();
		}
		// Reached only when the query or cursor threw, so callers must handle null apart from the
		// all-default array.
		return null;
	}
}
