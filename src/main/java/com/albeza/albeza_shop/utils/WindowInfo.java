/*
 * Reads the screen width in pixels once, at construction, so a later rotation does not change what
 * getWidth returns.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽度（像素）。
 */
public class WindowInfo {
	private final int width;

	public WindowInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
	}

	public int getWidth() {
		return width;
	}
}
