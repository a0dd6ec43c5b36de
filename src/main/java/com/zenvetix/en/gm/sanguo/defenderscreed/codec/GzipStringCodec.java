/*
 * Turns text into gzip-compressed bytes held in a String, one char per byte via ISO-8859-1, and
 * back again. It can also wrap the compressed form with TextEncoder so it can be stored as encoded
 * text. compressEncoded runs gzipCompress then TextEncoder.encode, and decodeDecompressed undoes
 * this in reverse order with TextEncoder.decode then gzipDecompress. Null or empty input is
 * returned unchanged by every method, and failures are printed rather than thrown.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.codec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * String 字符串的gzip压缩
 */
public class GzipStringCodec {

	/**
	 * String 字符串的gzip压缩
	 * 
	 * @param input
	 *            字符串 unicode
	 * @return gzip byte String
	 */
	public static String gzipCompress(String input) {
		if (input == null || input.length() == 0) {
			return input;
		}

		String output = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzipOutput = new GZIPOutputStream(out);
			gzipOutput.write(input.getBytes());
			gzipOutput.close();
			// ISO-8859-1 maps each byte 0–255 to exactly one char, so the compressed bytes survive
			// the trip through a String; on failure null is returned instead.
			output = out.toString("ISO-8859-1");
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * gzip解压缩
	 * 
	 * @param input
	 *            gzip byte String
	 * @return 字符串 unicode
	 */
	public static String gzipDecompress(String input) {
		if (input == null || input.length() == 0) {
			return input;
		}

		String output = "";
		try {
			// 使用ByteArrayInputStream来读取input
			ByteArrayInputStream in = new ByteArrayInputStream(input.getBytes(CodecSettings.charset));
			// 创建GZIPInputStream来读取被压缩过的数据
			try (GZIPInputStream gzin = new GZIPInputStream(in);
					BufferedReader br = new BufferedReader(new InputStreamReader(gzin, CodecSettings.charset))) {

				// 将解压后的数据存储到字符串结果output中
				char[] buf = new char[1024];
				int n;
				// Characters are read in blocks, so line breaks are kept.
				while ((n = br.read(buf)) != -1) {
					// Each block of up to 1024 chars is appended; if reading fails partway, the
					// text decoded so far is what gets returned.
					output = output + new String(buf, 0, n);
				}
				return output;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 压缩后的再编码
	 * 
	 * @param input
	 * @return
	 */
	public static String compressEncoded(String input) {
		// 先压缩
		input = gzipCompress(input);

		// A null from a failed compression also ends here and is passed through unchanged.
		if (input == null || input.length() == 0) {
			return input;
		}

		// 再编码
		String output = null;
		try {
			// Reading the chars back as ISO-8859-1 recovers the exact compressed bytes before they
			// are encoded.
			output = TextEncoder.encode(input.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 解码再解压缩
	 * 
	 * @param input
	 * @return
	 */
	public static String decodeDecompressed(String input) {
		if (input == null || input.length() == 0) {
			return input;
		}

		// 先解码
		String output = null;
		try {
			byte[] bt = TextEncoder.decode(input);
			input = new String(bt, "ISO-8859-1");

			// 再解压缩
			output = gzipDecompress(input);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

}
