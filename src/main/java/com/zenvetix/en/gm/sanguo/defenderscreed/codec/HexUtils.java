package com.zenvetix.en.gm.sanguo.defenderscreed.codec;

/**
 * Hex text of byte arrays, two lower-case digits per byte.
 */
public class HexUtils {

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
