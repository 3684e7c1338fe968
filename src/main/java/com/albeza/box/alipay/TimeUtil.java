/*
 * Formats the current time with the caller's SimpleDateFormat pattern, using a new formatter on
 * each call.
 */
package com.albeza.box.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {

	/**
	 * 按 pattern 格式化当前时间，如 "yyMMddHHmmss"
	 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
