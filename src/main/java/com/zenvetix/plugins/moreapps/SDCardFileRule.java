/*
 * Manages a WSWApps folder on external storage for downloaded icons; the single instance resolves
 * the folder and creates it when the class loads. Icons are fetched over HTTP into a Bitmap, then
 * compressed and written into the folder, and DeleteFile removes one. Both writing and deleting
 * first check, through canonical paths, that the target lies inside the folder, so names
 * containing ../ are refused.
 */
package com.zenvetix.plugins.moreapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardFileRule {
	public static SDCardFileRule Instance = new SDCardFileRule();

	// 应用的父目录名称
	public String appParentFolderName = "WSWApps";

	private SDCardFileRule() {
		File fd = Environment.getExternalStorageDirectory();
		try {
			// Both branches yield the storage root plus /WSWApps. If anything throws first, the
			// field keeps the bare relative name WSWApps. mkdir creates only the last level, so
			// the storage root must already exist.
			if (Build.VERSION.SDK_INT >= 8) {
				appParentFolderName = fd.getAbsolutePath() + "/"
						+ appParentFolderName;
			} else {
				appParentFolderName = new File(fd.getParent(), fd.getName()).getPath() + "/"
						+ appParentFolderName;
			}
			File newFile = new File(appParentFolderName);
			boolean result = newFile.exists();
			if (result == false) {
				newFile.mkdir();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 获取图片全路径
	 */
	public String GetMoreImgFullPath() {
		return appParentFolderName;
	}

	/**
	 * 删除图标
	 * 
	 * @param con
	 * @param iconFullPath
	 *            图标文件全路径
	 */
	public void DeleteFile(Context con, String iconFullPath) {
		File f = new File(iconFullPath);
		try {
			// A path outside the folder, or one that cannot be made canonical, is ignored without
			// any error.
			if (!isInFolder(new File(appParentFolderName), f)) {
				return;
			}
		} catch (IOException e) {
			return;
		}
		boolean result = f.exists();
		if (result == true) {
			f.delete();
		}
	}

	/**
	 * 下载More的图标
	 * 
	 * @param context
	 * @param url
	 *            图标URL地址
	 * @param iconName
	 *            图标名称
	 * @return 图标存放地址
	 * @throws IOException
	 */
	public String DownLoadPic(Context context, String url, String iconName)
			throws IOException {
		// Download and save are chained: a null bitmap from an undecodable response reaches
		// DownImage, which throws.
		return DownLoadMorePic(context, getBitmap(url, context), iconName);
	}

	public Bitmap getBitmap(String path, Context context) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20000);
		conn.setDoInput(true);
		conn.connect();
		InputStream is = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return bitmap;
	}

	/**
	 * 保存分享的图标
	 * 
	 * @param context
	 * @param bitmap
	 *            图标图片
	 * @param iconName
	 *            图标名称
	 * @return 图标存放地址
	 * @throws IOException
	 */
	public String DownLoadSharePic(Context context, Bitmap bitmap,
			String iconName) throws IOException {
		return DownImage(context, bitmap, appParentFolderName, iconName,
				CompressFormat.JPEG);
	}

	public String DownLoadMorePic(Context context, Bitmap bitmap,
			String iconName) throws IOException {
		// The saved name is iconName plus .png, e.g. abc becomes abc.png, which is the same name
		// the delete branch in WSWGameRule builds.
		return DownImage(context, bitmap, appParentFolderName, iconName + ".png",
				CompressFormat.PNG);
	}

	private String DownImage(Context context, Bitmap bitmap, String spath,
			String sicon, CompressFormat pt) throws IOException {
		String iconFullPath = spath + "/" + sicon;
		File iconFile = new File(spath, sicon);
		// The name is checked before the bitmap, so an invalid name is reported even when decoding
		// also failed.
		if (!isInFolder(new File(spath), iconFile)) {
			throw new IOException("Invalid icon name: " + sicon);
		}
		if (bitmap == null) {
			throw new IOException("Icon image could not be decoded: " + sicon);
		}
		FileOutputStream fos = new FileOutputStream(iconFile);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 only matters for JPEG; PNG is lossless and ignores it.
			bitmap.compress(pt, 100, baos);
			fos.write(baos.toByteArray());
		} finally {
			fos.close();
		}
		// Returns the joined path as given, not the canonical one.
		return iconFullPath;
	}

	private boolean isInFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator makes a sibling such as /sdcard/WSWAppsOld/x fail the prefix test
		// against /sdcard/WSWApps.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public String getTodayString() {
		SimpleDateFormat sdf = new SimpleDateFormat("[MM-dd HH:mm:ss]");
		return sdf.format(new Date());
	}
}
