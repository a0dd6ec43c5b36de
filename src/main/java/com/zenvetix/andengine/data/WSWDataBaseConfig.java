/*
 * Holds the SQLite access for the one-row GPU settings table. The nested helper creates the table
 * and its seed row when the database file is first created. Open and Close wrap that helper for
 * subclasses, which must set mCtx before calling Open.
 */
package com.zenvetix.andengine.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WSWDataBaseConfig extends WSWDataBaseTable
{

	/* 用戶設置數據庫設置 */
	public static class DatabaseHelper extends SQLiteOpenHelper
	{

		public DatabaseHelper(Context context)
		{
			super(context, WSWGameConfig.mGPUDataBaseName, null, WSWGameConfig.mDATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// 用戶設置
			String sqlGPU = "Create table GPUDB(ID integer not null primary key,gpu integer not null)";
			// Seeds row ID 1 with gpu 1, the single row that the read and update queries address.
			db.execSQL(sqlGPU);
			// 插入值
			String sql = "insert into GPUDB values(1,1)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	protected SQLiteDatabase db;
	protected Context mCtx = null;

	protected DatabaseHelper dbHelper;

	// 打開數據庫
	public void Open()
	{
		dbHelper = new DatabaseHelper(mCtx);
		db = dbHelper.getWritableDatabase();
	}

	// 關閉數據庫
	public void Close()
	{
		if (dbHelper != null)
			dbHelper.close();
	}
}
