/*
 * Reports whether the device is online, logging each outcome under the tag "Ads".
 */
package com.zenvetix.andengine.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetUtil
{
	public static boolean isOnline(Activity activity)
	{
		boolean ret = false;
		// A null activity counts as offline.
		if (activity == null)
			return ret;			
		
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo  = connManager.getActiveNetworkInfo();
		if (networkInfo == null)
		{
			Log.d("Ads","network is not available");
		}
		else if (networkInfo.isAvailable()) 
		{
			// With an active network available, a connected mobile network returns true at once;
			// otherwise the Wi-Fi state decides.
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			{
				NetworkInfo.State mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (NetworkInfo.State.CONNECTED == mobile)
				{
					Log.d("Ads","mobile is available");
					return true;
				}
			}
			
			// If neither mobile nor Wi-Fi is connected, as with another network type, the result
			// stays false.
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
			{
				NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if (NetworkInfo.State.CONNECTED == wifi)
				{
					Log.d("Ads","Wifi is available");
					ret = true;
				}
				else
				{
					Log.d("Ads","Wifi not available");
					ret = false;
				}
			}
		}
		else
		{
			Log.d("Ads","No mobile network available");
		}
		
		return ret;
	}
}
