/*
 * Opens a DBHelper as soon as it is built, then passes close and per-language app queries straight
 * through to it.
 */
package com.zenvetix.plugins.moreapps;

import java.util.ArrayList;

public class DataManager {
	private DBHelper mDBHelper;

	public DataManager(WSWMoreAppsActivity context) {
		mDBHelper = new DBHelper(context);
		mDBHelper.open();
	}

	public void close() {
		mDBHelper.close();
	}
	
	public ArrayList<AppInfo> getAllApps(String language) {
		return mDBHelper.getAllApps(language);
	}
	
}
