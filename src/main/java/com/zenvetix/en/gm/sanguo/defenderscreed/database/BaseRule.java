/*
 * Gives database rules a shared context, helper and connection. Subclasses set context in their
 * constructor, then bracket each query with openDatabase and closeDatabase, since each open builds
 * a new helper.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseRule extends ObjectBase {
	protected Context context = null;
	protected SQLiteDatabase db;
	protected GameDatabaseHelper helper;

	/**
	 * Description:打开游戏数据库
	 */
	public void openDatabase() {
		helper = new GameDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Description:关闭游戏数据库
	 */
	public void closeDatabase() {
		if (helper != null) {
			helper.close();
		}
	}
}
