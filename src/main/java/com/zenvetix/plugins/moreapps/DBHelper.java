/*
 * Keeps the promoted-app list in a SQLite table named WSWMoreApps, in a database file named after
 * the activity's class. On first creation it builds the table and seeds it with the bundled
 * offline entries whose language matches the activity's. Each seeded entry's drawable is written
 * to storage through SDCardHelper, and the returned path is stored with the row. open() must run
 * before getDB(), getAllApps() or close(), since only open() sets mDatabase; getAllApps() returns
 * the rows for one language, highest Sequence first.
 */
package com.zenvetix.plugins.moreapps;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper implements Constants {
	private SQLiteDatabase mDatabase;
	private WSWMoreAppsActivity mContext;

	public DBHelper(WSWMoreAppsActivity context) {
		// Version 1 is fixed, so onUpgrade only runs if this number is raised, and all it does is
		// log.
		super(context, context.getClass().getSimpleName() + ".db", null,
				1);
		this.mContext = context;
	}

	public void open() {
		mDatabase = getWritableDatabase();
	}

	@Override
	public void close() {
		mDatabase.close();
	}

	public SQLiteDatabase getDB() {
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("WSWEngine", getClass().getSimpleName() + ".onCreate");

		String sql = " CREATE TABLE [WSWMoreApps]( "
				+ "[ID] INTEGER  primary key autoincrement,"
				+ "[GameID] text not null,"
				+ "[Name] text not null,"+
				  "[Sequence] INTEGER,"+				  
				  "[Remark] text,"+				
				  "[DownURL] text not null,"+				  
				  "[IcoName] text not null,"+
				  "[InfoDate] long not null,"+
				  "[MoreURL] text not null,"+
				  "[Language] text not null"+
				  ")";
		
		Log.i("WSWEngine", getClass().getSimpleName() + ".execSQL" + (sql));
		db.execSQL(sql);
		
		// InfoDate for seeded rows is the current time as a yyyyMMddHH number: ten digits, the
		// last two being the hour. Every seeded row gets the same value.
		long infoDate=Long.parseLong(new SimpleDateFormat("yyyyMMddHH").format(new Date()));
		// The OFFLINE_* arrays are parallel and indexed by i, so each must be at least as long as
		// OFFLINE_NAMES; the language is compared ignoring case.
		for (int i = 0; i < OFFLINE_NAMES.length; i++) {
			//插入离线数据
			if(mContext.getLanguage().equalsIgnoreCase(OFFLINE_LANGUAGES[i])){
				InputStream in=mContext.getResources().openRawResource(OFFLINE_DRAWABLES[i]);
				Bitmap bmp;
				try {
					bmp=BitmapFactory.decodeStream(in);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						Log.w("WSWEngine", getClass().getSimpleName() + ".close " + e);
					}
				}
				// The stored IcoName is the full path SDCardHelper.save returns, and save returns
				// that path even when the write fails.
				String icoName=SDCardHelper.save(mContext, OFFLINE_IDS[i], bmp);
				sql="insert into WSWMoreApps (Name,GameID,Sequence,Remark,DownURL,IcoName,InfoDate,MoreURL,Language) values('"+OFFLINE_NAMES[i]+"','"+OFFLINE_IDS[i]+"',"+OFFLINE_SEQUENCES[i]+",'"+OFFLINE_DESCRIPTIONS[i]+"','"+OFFLINE_URLS[i]+"','"+icoName+"',"+infoDate+",'"+OFFLINE_MOREURLS[i]+"','"+OFFLINE_LANGUAGES[i]+"')";
				db.execSQL(sql);
				Log.i("WSWEngine", getClass().getSimpleName() + ".execSQL" + (sql));
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("WSWEngine", getClass().getSimpleName() + ".onUpgrade");
	}

	public ArrayList<AppInfo> getAllApps(String language){
		Log.i("WSWEngine", getClass().getSimpleName() + ".getAllApps");
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		Cursor cursor;
		String sql = "select ID,Name,Sequence,Remark,DownURL,IcoName,InfoDate,MoreURL,Language,GameID from WSWMoreApps where Language=? order by Sequence desc ";
		// Reopens a closed database; mDatabase must already have been set by open().
		if (!mDatabase.isOpen()) {
			open();
		}
		cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(language) });
		// An empty result leaves moveToFirst false, so the list comes back empty.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				AppInfo app = new AppInfo();
				app.setId(cursor.getInt(0));
				app.setName(cursor.getString(1));
				app.setSequence(cursor.getInt(2));
				app.setRemark(cursor.getString(3));
				app.setDownURL(cursor.getString(4));
				app.setIcoName(cursor.getString(5));
				app.setInfoDate(cursor.getLong(6));
				app.setMoreURL(cursor.getString(7));
				app.setLanguage(cursor.getString(8));
				app.setGameID(cursor.getString(9));
				apps.add(app);
				
				cursor.moveToNext();
				Log.i("WSWEngine", getClass().getSimpleName() + ".addAppInfo "+app.getName());
			}
		} 
		cursor.close();
		return apps;
	}
	
	
}
