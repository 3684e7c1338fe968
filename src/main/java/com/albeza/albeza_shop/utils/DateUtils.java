/*
 * Formats the current time or a millisecond timestamp with a pattern given by the caller, in the
 * device's default time zone.
 */
package com.albeza.albeza_shop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式常量与转换。日期选择器 newDateTimePicker 继承自 TimeUtils。
 */
public class DateUtils extends TimeUtils {
	public static final String FORMAT_YMD = "yyyy-MM-dd";
	public static final String FORMAT_YMDHMS2 = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间按 format 格式化。 */
	public static String getCurDateStr(String format) {
		// Uses a new SimpleDateFormat per call because that class is not thread-safe; an invalid
		// pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}

	/** 毫秒时间戳按 format 格式化。 */
	public static String getFormatDate(long time, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}
}
