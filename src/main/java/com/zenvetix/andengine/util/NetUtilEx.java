/*
 * Checks connectivity from the active network alone and can open the system wireless settings when
 * the device is offline. Its static isOnline(Activity) hides the one in NetUtil, so calls made
 * through NetUtil still use the mobile and Wi-Fi checks.
 */
package com.zenvetix.andengine.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.zenvetix.andengine.WSWAndEngineActivity;

public class NetUtilEx extends NetUtil
{
	public static boolean isOnline(Activity activity)
	{
		boolean ret = false;
		if (activity == null)
			return ret;			
		
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
		{
			ret = false;
		}
		else
		{
			NetworkInfo networkInfo  = connectivity.getActiveNetworkInfo();
			// Online means the active network is both connected and available.
			if (networkInfo != null && networkInfo.isConnected() == true) 
				ret = networkInfo.isAvailable();
			else
				ret = false;
		}

		return ret;
	}
	
	public static boolean isOnline()
	{
		return isOnline(false);
	}
	
	public static boolean isOnline(boolean showDialog)
	{
		return isOnline(WSWAndEngineActivity.getInstance(), showDialog);
	}
	
	public static boolean isOnline(Activity activity, boolean showDialog)
	{
		boolean ret = isOnline(activity);
		// The settings screen opens only when the device is offline and the caller asked for it;
		// the returned value still reflects the state before the user changes anything.
		if (ret == false && showDialog == true)
			configNetwork(activity);
		
		return ret;
	}

	public static void configNetwork()
	{
		configNetwork(WSWAndEngineActivity.getInstance());
	}
	
	public static void configNetwork(Activity activity)
	{
		if (activity == null)
			return;

		Intent intent = null;
		// Above API level 10 the public settings action is used; older versions name the settings
		// component directly.
		if (Build.VERSION.SDK_INT > 10)
		{
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}
		else
		{
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}

		activity.startActivity(intent);
	}
}
