/*
 * Singleton that reads and writes the gpu value of row 1 in GPUDB, opening the database for each
 * call and closing it in finally.
 */
package com.zenvetix.andengine.data;

import android.database.Cursor;

import com.zenvetix.andengine.WSWAndEngineActivity;

/*
 * 游戏数据库操作
 */

public class WSWGPUDataRule extends WSWDataBaseConfig
{
	private WSWGPUDataRule()
	{
		mCtx = WSWAndEngineActivity.getInstance();
	}

	/**
	 * Built when the class loads, so the context is whatever the activity instance is at that
	 * moment.
	 */
	public static WSWGPUDataRule Instance = new WSWGPUDataRule();

	/* 保存用戶設置 */
	public void saveGPU(int GPU)
	{
		try
		{
			Open();
			db.execSQL("update GPUDB set gpu=" + GPU + " where ID=1");
		} catch (Exception e)
		{
		} finally
		{
			Close();
		}
	}

	/* 獲得GPU */
	public int getGPU()
	{
		// Stays 1 when the row is missing or any exception occurs; a stored 0 returns 0.
		int r = 1;
		try
		{
			Open();
			Cursor cursor = db.rawQuery("select gpu from GPUDB where ID=1 ", null);
			if (cursor.moveToFirst() && !cursor.isAfterLast())
			{
				r = cursor.getInt(0);

			} else
			{
				r = 1;
			}
			cursor.close();
		} catch (Exception e)
		{

		} finally
		{
			Close();
		}
		return r;
	}
}
