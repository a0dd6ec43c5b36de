package com.zenvetix.en.gm.sanguo.defenderscreed.codec;

/**
 * Charset of the gzip byte strings: one char per byte, so the bytes survive the trip through a
 * String.
 */
public class CodecSettings {
	public static String charset = "ISO-8859-1";
}
