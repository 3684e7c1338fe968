/*
 * Converts between millisecond timestamps and date strings with SimpleDateFormat in Locale.CHINA
 * and the default time zone, and compares calendar days in a given zone. A fresh formatter is made
 * on each call, because SimpleDateFormat keeps state while parsing and formatting. A failed parse
 * comes back as 0, an empty string or the input itself, depending on the method.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式转换。getNowTime 等取当前时间的方法继承自 TimeUtils。
 */
public class TimeUtil extends TimeUtils {
	/**
	 * The patterns are tried in this order. parse stops once a pattern is satisfied and ignores
	 * any trailing text, so the longer patterns must come first, or yyyy-MM-dd would accept a full
	 * date-time and drop its time.
	 */
	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyyMMddHHmmss", "yyyyMMdd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

	/** 毫秒时间戳按 format 格式化。 */
	public static String longToString(long time, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/** 按 format 解析时间字符串为毫秒；解析不了返回 0。 */
	public static long stringToLong(String time, String format) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 毫秒时间戳的字符串转为 yyyy-MM-dd；空串或不是数字时返回空串。 */
	public static String longToYMDStr(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		try {
			// The trimmed string is read as milliseconds. Unlike dateStrToString, this method does
			// not scale a 10-digit seconds value.
			return longToString(Long.parseLong(time.trim()), "yyyy-MM-dd");
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 服务器给的时间（毫秒数，或 yyyy-MM-dd HH:mm:ss 等常见写法）转为 format；认不出时原样返回。
	 */
	public static String dateStrToString(String date, String format) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		String value = date.trim();
		// A value of 10 to 13 digits is read as a timestamp. Exactly 10 digits are seconds and are
		// multiplied by 1000, while 11 to 13 digits are used as milliseconds. An 8-digit yyyyMMdd
		// value skips this branch and is matched by the patterns below.
		if (value.matches("\\d{10,13}")) {
			long time = Long.parseLong(value);
			return longToString(value.length() == 10 ? time * 1000 : time, format);
		}
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them into the next year.
			sdf.setLenient(false);
			try {
				Date parsed = sdf.parse(value);
				if (parsed != null) {
					return new SimpleDateFormat(format, Locale.CHINA).format(parsed);
				}
			} catch (ParseException ignored) {
			}
		}
		// When nothing matched, the untrimmed input is returned unchanged.
		return date;
	}

	/** 两个时间戳在给定时区是否同一天。 */
	public static boolean isSameDay(long time1, long time2, TimeZone timeZone) {
		Calendar c1 = Calendar.getInstance(timeZone);
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance(timeZone);
		c2.setTimeInMillis(time2);
		// Matching year and day of year in the same zone means the two times fall on the same
		// calendar day.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
