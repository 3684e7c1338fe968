/*
 * Null checks for strings and lists, where the text "null" counts as empty, plus digit grouping
 * for bank card numbers.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 字符串与列表的判空，银行卡号的分组显示。
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// The literal "null" in any case and with surrounding spaces, such as " NULL ", counts as
		// empty.
		return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNoEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean checkListIsNoEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}

	/** 只留卡号中的数字，每 4 位用空格隔开，如 "6222 0012345678" → "6222 0012 3456 78"。 */
	public static String getBankNoFilter(String bankNo) {
		if (isEmpty(bankNo)) {
			return "";
		}
		// Spaces, dashes and other non-digits are dropped before grouping, so the input's own
		// spacing is ignored.
		String digits = bankNo.replaceAll("[^0-9]", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before every digit whose index is a nonzero multiple of 4.
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}
}
