package com.albeza.albeza_shop.LockPattern.util;

import android.app.Activity;

/**
 * 尺寸换算。
 */
public class LockPatternUtil {

	/** dp 转像素（四舍五入）。 */
	public static int dip2px(Activity activity, int dp) {
		float density = activity.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
