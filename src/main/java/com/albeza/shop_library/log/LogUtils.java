package com.albeza.shop_library.log;

import android.util.Log;

/**
 * Debug logging of the app and its library, under one tag unless the caller names its own.
 */
public class LogUtils {

    private static final String TAG = "albeza_shop";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
