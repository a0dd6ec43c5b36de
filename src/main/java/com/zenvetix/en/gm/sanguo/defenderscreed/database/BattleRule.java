/*
 * Queries and updates the Generals and Help tables, using one short-lived connection per call
 * through BaseRule. The Help table holds one row per tutorial step with an IsShowed flag: callers
 * ask which steps are still unshown, then mark each with markHelpShown so later reads skip it.
 * Failures are logged, and each method returns its empty default instead of throwing.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import android.content.Context;
import android.database.Cursor;

import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.ArrayList;

public class BattleRule extends BaseRule {
	String battleName = "Battle";

	/**
	 * @param context
	 *            上下文
	 */
	public BattleRule(Context context) {
		this.context = context;
	}

	/**
	 * 通过id得到武将信息
	 * 
	 * @param id
	 *            武将ID
	 */
	public GeneralInfo getGenerals(int id) {
		GeneralInfo gi = null;
		try {
			openDatabase();
			String sql = "select ID,GeneralsName,IsStart,SkillIDs,SkillIndexs from Generals where ID="
					+ id;
			Cursor cursor = db.rawQuery(sql, null);
			// ID is the primary key, so at most one row matches; if none does, or the query fails,
			// the method returns null.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					gi = new GeneralInfo(cursor.getInt(0), cursor.getString(1),
							cursor.getInt(2), cursor.getString(3),
							cursor.getString(4));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception err) {
			DebugLog.info("Error: BattleRule.getGenerals():" + err.getMessage());
		} finally {
			closeDatabase();
		}
		return gi;
	}

	public void markHelpShown(int helpID) {
		try {
			openDatabase();
			// Marking an ID that has no Help row updates nothing, and marking one twice leaves it
			// at 1.
			String iSql = "update Help set IsShowed=1 where ID=" + helpID;
			db.execSQL(iSql);
		} catch (Exception err) {
			DebugLog.info("Error: BattleRule.helpShowed():" + err.getMessage());
		} finally {
			closeDatabase();
		}
	}

	public ArrayList<Integer> getNeedHelps() {
		ArrayList<Integer> helps = new ArrayList<Integer>();
		try {
			openDatabase();
			String sql = "select ID from Help where IsShowed=0 ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					helps.add(Integer.valueOf(cursor.getInt(0)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception err) {
			DebugLog.info("Error: BattleRule.getNeedHelps():" + err.getMessage());
		} finally {
			closeDatabase();
		}
		return helps;
	}
	
	public ArrayList<Integer> getNeedHelpsAt1000() {
		ArrayList<Integer> helps = new ArrayList<Integer>();
		try {
			openDatabase();
			// Same as getNeedHelps but limited to step 1000, so the list holds either that single
			// ID or nothing.
			String sql = "select ID from Help where IsShowed=0 and ID=1000 ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					helps.add(Integer.valueOf(cursor.getInt(0)));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception err) {
			DebugLog.info("Error: BattleRule.getNeedHelps():" + err.getMessage());
		} finally {
			closeDatabase();
		}
		return helps;
	}
}
