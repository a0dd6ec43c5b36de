/*
 * Fetches a URL's response body as a UTF-8 string, after first checking that the device has an
 * available, connected network. Any failure, or no network, yields an empty string, so callers
 * cannot tell an empty body from an error. A single shared instance is created on the first
 * getInstance() call.
 */
package com.zenvetix.plugins.moreapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class NetScoreBO {
	private static NetScoreBO Instance;

	public static NetScoreBO getInstance() {
		if (Instance == null) {
			Instance = new NetScoreBO();
		}
		return Instance;
	}

	/**
	 * 获得服务器返回的XML字符串（普通方法）
	 * 
	 * @param url
	 *            访问的URL地址
	 * @return 服务器返回的XML字符串
	 */
	public String GetServiceData(Context con, String url) {
		String strstr = "";
		try {
			// 判断网络是否正常
			if (VolidateConnectInternetState(con)) {
				URL murl = new URL(url);
				URLConnection urlcoon = murl.openConnection();
				urlcoon.setRequestProperty("Charset", "UTF-8");
				urlcoon.setRequestProperty("auth", "YOUR_AUTH_KEY");
				// 设置连接超时为20秒
				urlcoon.setConnectTimeout(20000);
				InputStream is = urlcoon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				try {
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// Reads one byte per call through the buffered stream and appends it to a growable
				// buffer, so the whole body is held in memory before it is decoded.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				strstr = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
				} finally {
					try { bis.close(); } catch (Exception ignored) { }
				}
			}
		} catch (Exception e) {
			return "";
		}
		return strstr;
	}

	/**
	 * 判断网络是否正常
	 * 
	 * @return 表示网络连接的布尔值
	 */
	public boolean VolidateConnectInternetState(Context con) {
		ConnectivityManager cwjManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.isAvailable()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
