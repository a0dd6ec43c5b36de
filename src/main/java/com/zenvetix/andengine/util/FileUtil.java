/*
 * Opens files for the engine. open reads from the APK's assets under an optional default folder,
 * while openInput and openOutput use the app's private storage with the name as given. A failed
 * open prints its stack trace and returns null.
 */
package com.zenvetix.andengine.util;

import android.content.Context;

import com.zenvetix.andengine.WSWAndEngineActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
	private static String sDefaultFolder = null;
	
	public static InputStream open(String filePath)
	{
		InputStream inputStream = null;
		
		try
		{
			inputStream = WSWAndEngineActivity.getInstance().getAssets().open(getFullPath(filePath));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return inputStream;
	}
	
	public static FileInputStream openInput(String file)
	{
		FileInputStream inputStream = null;
		
		try
		{
			inputStream = WSWAndEngineActivity.getInstance().openFileInput(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return inputStream;
	}
	
	public static FileOutputStream openOutput(String file)
	{
		FileOutputStream outputStream = null;
		
		try
		{
			// MODE_PRIVATE creates the file or replaces an existing one.
			outputStream = WSWAndEngineActivity.getInstance().openFileOutput(file, Context.MODE_PRIVATE);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return outputStream;
	}
	
	public static String getFullPath(String filePath)
	{
		String fullPath;
		
		if (sDefaultFolder != null)
			fullPath = sDefaultFolder + filePath;
		else
			fullPath = filePath;
		
		return fullPath;
	}
	
	public static void setDefaultPath(String defaultPath)
	{
		// The slash is added here, so after setDefaultPath("data") a request for "img.png" opens
		// "data/img.png".
		sDefaultFolder = defaultPath + "/";
	}
}
