/*
 * Throttles clicks across the app with one shared timestamp.
 */
package com.albeza.albeza_shop.utils;

/**
 * 防连点：距上次放行的点击满 1 秒才返回 true（放行），否则 false。
 */
public class ClickUtils {
	private static final long MIN_CLICK_DELAY_TIME = 1000;
	private static long lastClickTime;

	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// Clicks at 0, 400 and 1000 ms give true, false, true; lastClickTime starts at 0, so the
		// first click passes.
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			return true;
		}
		return false;
	}
}
