package com.dorvovan.common;

import android.util.Log;

/**
 * 设备接口日志，"{}" 处填入参数
 */
public class LogUtils {

    private static final String TAG = "oaf";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String format, Object arg) {
        Log.d(TAG, format.replace("{}", String.valueOf(arg)));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String format, Object arg) {
        Log.i(TAG, format.replace("{}", String.valueOf(arg)));
    }
}
