/*
 * Produces an identifier for the device: the telephony device id when it is non-empty, otherwise
 * the secure ANDROID_ID setting. The no-argument forms use the running engine activity, and each
 * value found is logged.
 */
package com.zenvetix.andengine.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvetix.andengine.WSWAndEngineActivity;

public class DeviceToken
{
	public static String getDeviceToken()
	{
		return getDeviceToken(WSWAndEngineActivity.getInstance());
	}
	
	public static String getDeviceToken(Activity activity)
	{
		String ret = getDeviceId(activity);
		if (ret == null || ret.length() <= 0)
			ret = getAndroidId(activity);

		return ret;
	}
	
    public static String getDeviceId()
    {
		return getDeviceId(WSWAndEngineActivity.getInstance());
    }
    
    public static String getDeviceId(Activity activity)
    {
		String deviceId = null;
		if (activity == null)
			return deviceId;
		
		// Any exception from the telephony lookup is printed and leaves the result null, which
		// makes getDeviceToken fall back to ANDROID_ID.
		try
		{
			TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
			deviceId = telephonyManager.getDeviceId();
			WSWLog.i("deviceId: " + deviceId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return deviceId;
    }
    
    public static String getAndroidId()
    {
		return getAndroidId(WSWAndEngineActivity.getInstance());
    }
    
    public static String getAndroidId(Activity activity)
    {
		String androidId = null;
		// A null activity gives null here, so getDeviceToken returns null too.
		if (activity == null)
			return androidId;
		
		androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		WSWLog.i("androidId: " + androidId);
		
		return androidId;
    }
}
