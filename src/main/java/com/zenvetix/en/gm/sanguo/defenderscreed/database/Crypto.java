/*
 * Wraps GzipStringCodec so stored strings are compressed and encoded on the way in and reversed on
 * the way out. Below SDK 9 both methods return the input unchanged. If the codec throws, they log
 * it and also return the input unchanged.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database;

import android.os.Build;

import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.codec.GzipStringCodec;

public class Crypto {
	public static String encrypt(String c){
    	try {
    		if (Build.VERSION.SDK_INT < 9) {
    			return c;
    		}
    		try {
				c = GzipStringCodec.compressEncoded(c);
    		} catch (Exception e) {
    			WSWLog.i("加密报错："+e.getMessage());
    		}  		
		} catch (Exception e1) {
			return c;
		}
		return c;
    }
	
	public static String decrypt(String c){
    	try {
    		if (Build.VERSION.SDK_INT < 9) {
    			return c;
    		}
    		try {
				c = GzipStringCodec.decodeDecompressed(c);
    		} catch (Exception e) {
    			WSWLog.i("解密报错："+e.getMessage());
    		}  		
		} catch (Exception e1) {
			return c;
		}
		return c;
    }
}
