/*
 * Reads the app's version code and version name from the PackageManager, using either a given
 * Activity or WSWAndEngineActivity.getInstance(). It also splits a numeric version name into major
 * and minor parts. Each getter falls back to a default (code 1, major 1, minor 0, name empty) when
 * the activity is null or the lookup throws, and the major and minor getters also fall back when
 * the parse throws.
 */
package com.zenvetix.andengine.util;

import java.math.BigDecimal;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenvetix.andengine.WSWAndEngineActivity;

/**
 * app version from the package manager
 */
public class VersionHelper {
	/**
	 * version code for build
	 */
	public static int getVersionCode() {
		return getVersionCode(WSWAndEngineActivity.getInstance());
	}
	
	public static int getVersionCode(final Activity context) {
		int versionCode = 1;
		if (context != null && context.getPackageManager() != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				versionCode = pkgInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return versionCode;
	}
	
	/**
	 * major version
	 */
	public static int getMajorVersion() {
		return getMajorVersion(WSWAndEngineActivity.getInstance());
	}
	
	public static int getMajorVersion(final Activity context) {
		int majorVersion = 1;
		String szVersion = getVersion(context);
		if (szVersion != null && szVersion.length() > 0) {
			try {
				// A name that is not a single decimal number, such as "1.2.3", makes parseFloat
				// throw and leaves the default in place.
				Float fValue = Float.parseFloat(szVersion);
				if (fValue != null) {
					// The cast truncates the fraction, so "2.5" gives 2.
					majorVersion = (int) (fValue.floatValue());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return majorVersion;
	}
	
	/**
	 * minor version
	 */
	public static int getMinorVersion() {
		return getMinorVersion(WSWAndEngineActivity.getInstance());
	}
	
	public static int getMinorVersion(final Activity context) {
		//0.1
		int minorVersion = 0;
		String szVersion = getVersion(context);
		if (szVersion != null && szVersion.length() > 0) {
			try {
				Float fValue = Float.parseFloat(szVersion);
				if (fValue != null) {
					int majorVersion = (int) (fValue.floatValue());
					// Going through the float's string keeps "1.2" exact instead of using the
					// float's binary value: 1.2 - 1 = 0.2, and moving the point one place right
					// gives 2. Only the first decimal digit counts, so "1.25" gives 2, and "1.10"
					// parses as 1.1 and gives 1.
					minorVersion = new BigDecimal(fValue.toString()).subtract(new BigDecimal(majorVersion)).movePointRight(1).intValue();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return minorVersion;
	}
	
	/**
	 * version string
	 * 	主清单文件 Version
	 */
	public static String getVersion() {
		return getVersion(WSWAndEngineActivity.getInstance());
	}
	
	public static String getVersion(final Activity context) {
		//1.0
		String szVersion = "";
		if (context != null && context.getPackageManager() != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				szVersion = pkgInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return szVersion;
	}
}
