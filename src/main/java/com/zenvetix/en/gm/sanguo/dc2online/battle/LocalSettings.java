/*
 * Reads and writes small persistent settings through Android SharedPreferences. Most keys live in
 * the file "WSWLOCAL", and one flag lives in a separate file "BB". Every method looks up the
 * activity singleton and reopens its preferences on each call, so this class keeps no state of its
 * own. Setters use commit(), which writes synchronously before returning, so a following getter
 * sees the new value; the boolean result of commit() is not checked. When a key is absent, getters
 * supply defaults: music, audio and vibrate default to true, and the upload and BB flags default
 * to false.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvetix.andengine.WSWAndEngineActivity;

public class LocalSettings {
	public static void resetUploadFlag() {
		// The activity returned by getInstance is dereferenced immediately, so every method here
		// needs it to be non-null when called.
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("UPLOAD", false);
		edit.commit();
	}
	
	public static boolean getUploadFlag() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		boolean flag = prefs.getBoolean("UPLOAD", false);
		return flag;
	}

	/**
	 * The BB flag lives in its own preferences file and is only ever set to true here; no method
	 * in this class clears it.
	 */
	public static void setBBFlag() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("BB", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("BB", true);
		edit.commit();
	}
	
	public static boolean getBBFlag() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("BB", Context.MODE_PRIVATE);
		boolean flag = prefs.getBoolean("BB", false);

		return flag;
	}
	
	public static boolean isPlayMusic() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		boolean flag = prefs.getBoolean("PlayMusic", true);
		return flag;
	}
	
	public static void setPlayMusic(boolean isPlay) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("PlayMusic", isPlay);
		edit.commit();
	}
	
	public static boolean isPlayAudio() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		boolean flag = prefs.getBoolean("PlayAudio", true);
		return flag;
	}
	
	public static void setPlayAudio(boolean isPlay) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("PlayAudio", isPlay);
		edit.commit();
	}
	
	public static void setInstallSource(String source) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("InStallSource", source);
		edit.commit();		
	}
	
	/**
	 * Returns the empty string, not null, when no source was stored. The key spelling
	 * "InStallSource" must match the one in setInstallSource exactly.
	 */
	public static String getInstallSource() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		String source = prefs.getString("InStallSource", "");
		return source;
	}
	
	public static boolean isPlayVibrate() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		boolean flag = prefs.getBoolean("PlayVibrate", true);
		return flag;
	}
	
	public static void setPlayVibrate(boolean isPlay) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("PlayVibrate", isPlay);
		edit.commit();
	}	
	
	/**
	 * Stored values of 11 or less come back as 11, so the result is never below 11; for example, a
	 * stored 5 gives 11 and a stored 14 gives 14. A missing key also defaults to 11.
	 */
	public static int getLocal() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		int local = prefs.getInt("LOCAL", 11);
		if(local > 11)
			return local;

		return 11;
	}
	
	/**
	 * Unlike the install source, a missing username comes back as null.
	 */
	public static String getUsername() {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		String username = prefs.getString("USERNAME", null);

		return username;
	}
	
	/**
	 * Raises inputs below 11 to 11 before storing, matching the floor that getLocal applies on
	 * read; for example, setLocal(3) stores 11.
	 */
	public static void setLocal(int local) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		if(local < 11)
			local = 11;
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("LOCAL", local);
		edit.commit();
	}
	
	public static void setUsername(String username) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		SharedPreferences prefs = activity.getSharedPreferences("WSWLOCAL", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("USERNAME", username);
		edit.commit();
	}
}
