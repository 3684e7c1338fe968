/*
 * Turns hex text into bytes, two characters per byte.
 */
package com.albeza.box.alipay;

/**
 * 十六进制字符串与字节数组转换
 */
public class HexAscByteUtil {

	/**
	 * "1A2B" -> {0x1A, 0x2B}；奇数长度时末尾补 0
	 */
	public static byte[] hexStr2ByteArr(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		if (hex.length() % 2 != 0) {
			// For example, "abc" becomes "abc0" and yields {0xAB, 0xC0}.
			hex = hex + "0";
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// A pair that is not hex throws NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
