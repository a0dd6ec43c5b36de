/*
 * Guesses the character set of a string's bytes with one detector shared by all calls, falling
 * back to UTF-8 for null input or when nothing is detected.
 */
package com.zenvetix.charset;

import org.mozilla.universalchardet.UniversalDetector;

public class CharsetDetector {
	
	private static UniversalDetector detector = new UniversalDetector(null);
	
	public static String detectCharset(String content) {
		String result = null;
		if (content != null) {
			// Bytes come from the platform default encoding, so the guess describes that
			// re-encoding.
			byte[] buf = content.getBytes();
			if (detector == null) {
				detector = new UniversalDetector(null);
			}
			detector.handleData(buf, 0, buf.length);
			detector.dataEnd();
			result = detector.getDetectedCharset();

			if (result == null) {
				result = "UTF-8";
			}

			// Reset after each call so the next one starts fresh.
			detector.reset();
		} else {
			result = "UTF-8";
		}

		return result;
	}
}
