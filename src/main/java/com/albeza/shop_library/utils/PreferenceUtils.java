/*
 * Wraps the application's default SharedPreferences behind static typed save and read methods.
 * getInstance must run before any static accessor, because only the constructor assigns the static
 * sp field that every accessor uses. Each save writes through apply. Each read falls back to the
 * caller's default, or to "", 0 or false in the short forms.
 */
package com.albeza.shop_library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences. The application calls
 * {@link #getInstance(Context)} once at start; the static accessors work from then on.
 */
public class PreferenceUtils {

    private static PreferenceUtils instance;

    private static SharedPreferences sp;

    private final Context context;

    private PreferenceUtils(Context context) {
        this.context = context.getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /** One per application: a new application object (a new process) gets its own. */
    public static synchronized PreferenceUtils getInstance(Context context) {
        // The application contexts are compared by identity. A call from any activity of the same
        // application reuses the instance, while a different application object rebuilds it and
        // rebinds sp.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    public static void saveParam(String key, String value) {
        // apply updates the in-memory values at once, so the next read sees them, and writes to
        // disk in the background without blocking the caller.
        sp.edit().putString(key, value).apply();
    }

    public static void saveParam(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void saveParam(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static String getStringParam(String key) {
        return getStringParam(key, "");
    }

    public static String getStringParam(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    public static int getIntParam(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    public static boolean getBooleanParam(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void removeKey(String key) {
        sp.edit().remove(key).apply();
    }
}
