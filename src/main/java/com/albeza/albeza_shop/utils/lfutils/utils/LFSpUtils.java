/*
 * Reads the ID-card scan settings from the same SharedPreferences file the liveness settings use.
 * That file is named by the inherited LF_SP_LIVENESS and opened in private mode. Every getter has
 * a default, either passed by the caller or fixed here, that applies when the key is absent.
 * getInt also returns that default when the context is null.
 */
package com.albeza.albeza_shop.utils.lfutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 证件扫描的设置，存在活体设置的同一个文件里（继承 LF.LFLiveness.LFSpUtils 的读写方法与其活体设置）。
 */
public class LFSpUtils extends com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.LFSpUtils {
	/**
	 * Keys of the scan settings inside the shared file. They must stay distinct from the liveness
	 * keys stored in the same file.
	 */
	public static final String LF_SCAN_ORIENTATION = "lf_scan_orientation";
	public static final String LF_SCAN_TIME_OUT = "lf_scan_time_out";
	public static final String LF_SCAN_AUTO_FOCUS = "lf_scan_auto_focus";
	public static final String LF_MANUAL_RECOGNIZE = "lf_manual_recognize";
	public static final String LF_SHOW_SCAN_CURSOR = "lf_show_scan_cursor";

	/** 扫描方向设置：0 竖屏，1 横屏，2 反向；默认 defaultValue。 */
	public static int getScanOrientation(Context context, int defaultValue) {
		return getInt(sp(context), LF_SCAN_ORIENTATION, defaultValue);
	}

	/** 扫描超时（秒），默认 defaultValue。 */
	public static int getScanTimeOut(Context context, int defaultValue) {
		return getInt(sp(context), LF_SCAN_TIME_OUT, defaultValue);
	}

	/** 是否自动对焦，默认开。 */
	public static boolean getScanAutoFocus(Context context) {
		return getBoolean(sp(context), LF_SCAN_AUTO_FOCUS, true);
	}

	/** 是否手动点击识别，默认关（自动识别）。 */
	public static boolean getManualRecognize(Context context) {
		return getBoolean(sp(context), LF_MANUAL_RECOGNIZE, false);
	}

	/** 自动识别时是否显示扫描线，默认显示。 */
	public static boolean getIsShowScanCursor(Context context) {
		return getBoolean(sp(context), LF_SHOW_SCAN_CURSOR, true);
	}

	private static int getInt(SharedPreferences sp, String key, int defaultValue) {
		return sp != null ? sp.getInt(key, defaultValue) : defaultValue;
	}

	/**
	 * A null context gives a null SharedPreferences, which getInt turns into the default.
	 */
	private static SharedPreferences sp(Context context) {
		return context != null ? context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE) : null;
	}
}
