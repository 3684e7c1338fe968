/*
 * Encodes a string's UTF-8 bytes as one unwrapped Base64 line; null in gives null out.
 */
package com.albeza.albeza_shop.enc;

import java.nio.charset.Charset;

/**
 * 字符串的 Base64 编码（UTF-8 字节，不换行）。
 */
public class Base64 {

	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		byte[] data = str.getBytes(Charset.forName("UTF-8"));
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
