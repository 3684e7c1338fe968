/*
 * Makes random digit strings and byte arrays from one shared SecureRandom.
 */
package com.albeza.box.alipay;

import java.security.SecureRandom;

/**
 * 随机数生成
 */
public class StringChange {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 四位随机数字，如 "0427"
	 */
	public static String get4Random() {
		// nextInt gives 0 to 9999, and the %04d padding keeps four digits, e.g. 7 becomes "0007".
		return String.format("%04d", RANDOM.nextInt(10000));
	}

	/**
	 * length 个随机字节
	 */
	public static byte[] randomByte(int length) {
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
