/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 uppercase hex characters; null is hashed
 * as the empty string.
 */
package com.albeza.albeza_shop.enc;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回 32 位大写十六进制（UTF-8 字节），与 com.albeza.box.alipay.Md5 相同。
 */
public class Md5 {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encode(String str) {
		if (str == null) {
			str = "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking after the shift keeps negative bytes in range. For example, 0xA5 is -91,
				// -91>>4 is -6, and -6&0x0f is 10, which gives 'A'.
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
