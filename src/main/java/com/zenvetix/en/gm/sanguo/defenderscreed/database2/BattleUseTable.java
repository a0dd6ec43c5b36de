/*
 * Keeps an encrypted running total of consumed items per id in the BattleUse table, through a
 * lazily created singleton bound to the activity. consume reads the stored total with
 * getConsumedCount, adds the new amount and writes the result back. Each of these steps opens and
 * closes the database itself.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database2;

import android.content.Context;
import android.database.Cursor;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BaseRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.Crypto;

public class BattleUseTable extends BaseRule {

	private static BattleUseTable instance;

	public BattleUseTable(Context context) {
		this.context = context;
	}

	public static BattleUseTable getInstance() {
		if (instance == null) {
			instance = new BattleUseTable(WSWAndEngineActivity.getInstance());
		}
		return instance;
	}

	/**
	 * 消耗
	 * 
	 * @param id
	 * @param sum
	 */
	public void consume(String id, int sum) {
		WSWLog.i("消耗 (id:" + id + ",count=" + sum + ")");
		String purID = Crypto.encrypt(id);
		int count = getConsumedCount(purID);
		// A negative amount counts the same as a positive one: with 3 stored, consume(id, -2)
		// writes 5.
		sum = Math.abs(sum);
		sum += count;

		// 保存到数据库
		String purC = Crypto.encrypt(Integer.toString(sum));
		try {
			openDatabase();
			// Only an existing row for the id is updated, since no row is inserted; sm is cleared
			// to 0 on each write.
			db.execSQL("update BattleUse set purC=?,sm=0 where purI=?", new Object[] { purC, purID });
			WSWLog.i("消耗保存 (purID:" + purID + ",sum=" + sum + ",purC:" + purC + ")");
		} catch (Exception e) {
			WSWLog.e("Error", "保存消耗记录报错 " + e.getMessage());
		} finally {
			closeDatabase();
		}
	}

	private int getConsumedCount(String id) {
		int count = 0;
		// 获取消耗数量
		Cursor cur;
		try {
			openDatabase();
			cur = this.db.rawQuery("select purC from BattleUse where purI=?", new String[] { id });

			// No row, an unreadable stored value or any other error leaves the count at 0.
			if (cur.moveToFirst() && !cur.isAfterLast()) {
				count = Integer.parseInt(Crypto.decrypt(cur.getString(0)));
			} else {
				count = 0;
			}
			cur.close();
			WSWLog.i("获取已消耗数量：" + count);
		} catch (Exception e) {
			WSWLog.i("Error: BattleUseTable.getCount():" + e.getMessage());
		} finally {
			closeDatabase();
		}
		return count;
	}

}
