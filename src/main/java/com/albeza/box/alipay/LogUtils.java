/*
 * Writes payment-module debug lines under one tag, skipping null messages.
 */
package com.albeza.box.alipay;

import android.util.Log;

/**
 * 刷卡模块日志，PayManger.ShowTag 为 false 时不输出
 */
public class LogUtils {

	public static void d(String msg) {
		if (PayManger.ShowTag && msg != null) {
			Log.d(PayManger.TAG, msg);
		}
	}
}
