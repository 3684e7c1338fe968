/*
 * Converts yuan amounts held as text through BigDecimal, avoiding binary rounding.
 */
package com.albeza.box.alipay;

import java.math.BigDecimal;

/**
 * 金额换算
 */
public class MoneyTools {

	/**
	 * 元转分，如 "12.5" -> "1250"
	 */
	public static String changeY2F(String yuan) {
		// For example, "12.345" becomes 1234.5, then 1235 by half-up rounding; toPlainString
		// avoids exponent form.
		return string2BigDecimal(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 元金额字符串转 BigDecimal，空串为 0
	 */
	public static BigDecimal string2BigDecimal(String yuan) {
		if (yuan == null || yuan.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		// Text that is not a number throws NumberFormatException.
		return new BigDecimal(yuan.trim());
	}
}
