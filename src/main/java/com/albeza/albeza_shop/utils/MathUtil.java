/*
 * Does decimal arithmetic and number parsing on strings. Every arithmetic method goes through
 * toDecimal, so bad input becomes zero instead of throwing. Results are returned as plain strings
 * without exponent notation.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额运算（BigDecimal，避免浮点误差）和数字字符串转换。读不出数字的字符串按 0 计。
 */
public class MathUtil {

	/**
	 * Surrounding spaces are trimmed, so " 12.5 " parses as 12.5. Null, empty or non-numeric text
	 * such as "abc" becomes 0.
	 */
	private static BigDecimal toDecimal(String value) {
		if (TextUtils.isEmpty(value)) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** 保留两位小数（四舍五入），如 "12.345" → "12.35"、"5" → "5.00"。 */
	public static String twoNumber(String value) {
		return toDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String twoNumber(double value) {
		// valueOf goes through Double.toString, so 0.1 becomes "0.1" and then "0.10", which avoids
		// the binary expansion of new BigDecimal(0.1).
		return twoNumber(BigDecimal.valueOf(value).toPlainString());
	}

	public static String add(String v1, String v2) {
		return toDecimal(v1).add(toDecimal(v2)).toPlainString();
	}

	public static String subtract(String v1, String v2) {
		return toDecimal(v1).subtract(toDecimal(v2)).toPlainString();
	}

	public static String multiply(String v1, String v2) {
		return toDecimal(v1).multiply(toDecimal(v2)).toPlainString();
	}

	/** 向上取整，如 "1100.2" → 1101。 */
	public static long MathCeilValue(String value) {
		// CEILING rounds toward positive infinity, so "-1.5" gives -1, not -2.
		return toDecimal(value).setScale(0, BigDecimal.ROUND_CEILING).longValue();
	}

	public static boolean isDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			// Unlike toDecimal, parseDouble also accepts "NaN", "Infinity" and "1e3", so these
			// count as numbers here.
			Double.parseDouble(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Catching Exception also covers a null argument, whose trim throws. Decimals such as "12.5"
	 * are not integers and return 0.
	 */
	public static int StringToInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long StringToLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0L;
		}
	}
}
