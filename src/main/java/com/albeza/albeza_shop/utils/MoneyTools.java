/*
 * Validates and converts yuan amounts typed by the user.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

/**
 * 金额输入的校验与转换（单位元）。
 */
public class MoneyTools {

	/** 是否是金额：非负数字，最多两位小数，如 "12"、"0.5"、"100.25"。 */
	public static boolean isAmount(String money) {
		// Trimmed first. "012" fails because of the leading zero, ".5" and "0.5" pass through the
		// second alternative, and "1." and "-1" fail.
		return !TextUtils.isEmpty(money) && money.trim().matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$|^0?\\.\\d{1,2}$");
	}

	/** 字符串转 double，读不出时为 0。 */
	public static double string2Double(String money) {
		if (TextUtils.isEmpty(money)) {
			return 0;
		}
		try {
			return Double.parseDouble(money.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
