/*
 * Builds a string of random decimal digits.
 */
package com.albeza.albeza_shop.utils;

import java.util.Random;

/**
 * 随机数字串（流水号的后缀）。
 */
public class RandomUtils {
	private static final Random RANDOM = new Random();

	/** length 位随机数字，可以 0 开头。 */
	public static String getRandomNumbers(int length) {
		// A length of 0 returns an empty string. A negative length makes the StringBuilder
		// constructor throw.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
