/*
 * Reads facts about the installed app from PackageManager: the path of its APK and the X.509
 * certificate it was signed with. Each lookup has a no-argument form that uses the running engine
 * activity. A null activity or a failed lookup gives null, after the stack trace is printed.
 */
package com.zenvetix.andengine.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenvetix.andengine.WSWAndEngineActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppUtil
{
	public static String getApkFilePath()
	{
		return getApkFilePath(WSWAndEngineActivity.getInstance());
	}
	
	public static String getApkFilePath(Activity activity)
	{
		String apkPath = null;
		if (activity == null)
			return apkPath;
		
		String packageName = activity.getPackageName();
		PackageManager pm = activity.getPackageManager();
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = pm.getApplicationInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// sourceDir is the path of the base APK.
		if (appInfo != null)
			apkPath = appInfo.sourceDir;
		
		return apkPath;
	}
	
	public static X509Certificate getCertificate()
	{
		return getCertificate(WSWAndEngineActivity.getInstance());
	}
	
	/**
	 * Only the first entry of the signatures array is parsed, so an app signed with several
	 * certificates yields just that one.
	 */
	public static X509Certificate getCertificate(Activity activity)
	{
		X509Certificate cert = null;
		if (activity == null)
			return cert;
		
		String packageName = activity.getPackageName();
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		try
		{
			// GET_SIGNATURES asks PackageManager to fill pi.signatures, which stays null without
			// it.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if (pi != null && pi.signatures != null && pi.signatures.length > 0)
		{
			try
			{
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				byte[] rawCert = pi.signatures[0].toByteArray();   
				InputStream certStream = new ByteArrayInputStream(rawCert);
				cert = (X509Certificate)cf.generateCertificate(certStream);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				cert = null;
			}
		}
		
		return cert;
	}
}
