/*
 * Hashes the UTF-8 bytes of a string with MD5.
 */
package com.albeza.box.alipay;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位大写十六进制
 */
public class Md5 {

	public static String encode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF removes the sign, so byte -1 prints as FF.
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every failure, a null str included, surfaces as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
