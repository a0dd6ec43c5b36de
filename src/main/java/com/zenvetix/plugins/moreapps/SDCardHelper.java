/*
 * Static counterpart to SDCardFileRule that resolves the same WSWApps folder and writes bitmaps
 * into it as PNG files. init() must run before save() or getFullPath(), because sRoot stays null
 * until then and every path would start with null.
 */
package com.zenvetix.plugins.moreapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardHelper implements Constants{
	private static String sRoot;
	
	public static void init(){
		File fd = Environment.getExternalStorageDirectory();
		try {
			if (Build.VERSION.SDK_INT >= 8) {
				sRoot = fd.getAbsolutePath() + "/" + "WSWApps";
			} else {
				sRoot = new File(fd.getParent(), fd.getName()).getPath() + "/" + "WSWApps";
			}
			File newFile = new File(sRoot);
			boolean result = newFile.exists();
			if (result == false) {
				newFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getFullPath(String iconName) {
		return sRoot+"/"+iconName;
	}
	
	public static String save(Context context, String iconName , Bitmap bitmap) {
		// e.g. iconName abc is written as abc.png.
		String fileName = iconName + ".png";
		File iconFile = new File(sRoot, fileName);
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(iconFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 100, baos);
			fos.write(baos.toByteArray());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The path is returned even when writing failed; errors, including a null bitmap, are only
		// printed.
		return sRoot+"/"+fileName;
	}
}
