package com.cylalix.yifubao.api.utils;

/**
 * 与 ConvertUtils 相同的转换，供 CardSwipeTask 使用
 */
public class DataUtils {

	public static String bytesToHex(byte[] bytes) {
		return ConvertUtils.bytesToHexString(bytes);
	}

	public static byte[] hexToBytes(String hex) {
		return ConvertUtils.hexStringToBytes(hex);
	}

	public static String toMacHexString(String macData) {
		return ConvertUtils.formatMacData(macData);
	}

	public static String formatPn(String pn) {
		return ConvertUtils.parseDevicePn(pn);
	}
}
