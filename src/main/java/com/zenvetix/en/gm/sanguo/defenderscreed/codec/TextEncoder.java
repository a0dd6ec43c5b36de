package com.zenvetix.en.gm.sanguo.defenderscreed.codec;

import android.util.Base64;

/**
 * Text form of the compressed bytes that Crypto stores in the database: plain Base64, so decode
 * gives back what encode was given.
 */
public class TextEncoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
