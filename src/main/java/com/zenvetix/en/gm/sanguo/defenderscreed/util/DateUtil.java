/*
 * Formats the current date as a year-month-day string in the default time zone.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理类
 */
public class DateUtil {
	
	/**
	 * 格式化当前日期
	 */
	public static String formatToday() {
		String 	result = null;
		
		// Creates a fresh formatter on each call, because SimpleDateFormat is not thread-safe to
		// share.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		result = sdf.format(date);
		
		return result;
	}
}
