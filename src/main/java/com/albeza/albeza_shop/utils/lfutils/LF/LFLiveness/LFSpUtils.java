/*
 * Persists the liveness-detection settings in one private SharedPreferences file. Each setting has
 * a save/get pair that opens that file from the Context and hands off to the generic
 * saveBoolean/getBoolean/saveString/getString helpers. A null Context yields null preferences, so
 * saves do nothing and reads return their default.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness;

import android.content.Context;
import android.content.SharedPreferences;

public class LFSpUtils {

    /**
     * Name of the preferences file that holds every setting below.
     */
    public static final String LF_SP_LIVENESS = "lf_sp_liveness";

    /**
     * These strings are the stored keys, so renaming one orphans values already saved under the
     * old name.
     */
    public static final String LF_MUSIC_TIP_SWITCH = "lf_music_tips_switch";
    public static final String LF_RETURN_VIDEO_SWITCH = "lf_return_video_switch";
    public static final String LF_USE_BACK_CAMERA = "lf_use_back_camera";
    public static final String LF_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    public static final String LF_OUTPUT_TYPE = "lf_output_type";
    public static final String LF_ACTION_SEQUENCE = "lf_action_sequence";
    public static final String LF_DETECT_COMPLEXITY = "lf_detect_complexity";

    public static void saveMusicTipSwitch(Context context, boolean isOpen){
        saveBoolean(getSharedPreferences(context), LF_MUSIC_TIP_SWITCH, isOpen);
    }

    /**
     * Unset, this reads true, as getUseBackCamera does; the return-video and random-sequence reads
     * default to false.
     */
    public static boolean getMusicTipSwitch(Context context){
        return getBoolean(getSharedPreferences(context), LF_MUSIC_TIP_SWITCH, true);
    }

    public static void saveReturnVideoSwitch(Context context, boolean isOpen){
        saveBoolean(getSharedPreferences(context), LF_RETURN_VIDEO_SWITCH, isOpen);
    }

    public static boolean getReturnVideoSwitch(Context context){
        return getBoolean(getSharedPreferences(context), LF_RETURN_VIDEO_SWITCH, false);
    }

    public static void saveUseBackCamera(Context context, boolean isOpen){
        saveBoolean(getSharedPreferences(context), LF_USE_BACK_CAMERA, isOpen);
    }

    public static boolean getUseBackCamera(Context context){
        return getBoolean(getSharedPreferences(context), LF_USE_BACK_CAMERA, true);
    }

    public static void saveUseRandomSequence(Context context, boolean isOpen){
        saveBoolean(getSharedPreferences(context), LF_USE_RANDOM_SEQUENCE, isOpen);
    }

    public static boolean getUseRandomSequence(Context context){
        return getBoolean(getSharedPreferences(context), LF_USE_RANDOM_SEQUENCE, false);
    }

    public static void saveOutputType(Context context, String type){
        saveString(getSharedPreferences(context), LF_OUTPUT_TYPE, type);
    }

    /**
     * The caller supplies the fallback here and in getComplexity, unlike the fixed defaults of the
     * boolean reads.
     */
    public static String getOutputType(Context context, String defaultType){
        return getString(getSharedPreferences(context), LF_OUTPUT_TYPE, defaultType);
    }

    public static void saveActionSequence(Context context, String actionSequence){
        saveString(getSharedPreferences(context), LF_ACTION_SEQUENCE, actionSequence);
    }

    public static String getActionSequence(Context context){
        return getString(getSharedPreferences(context), LF_ACTION_SEQUENCE, "");
    }

    public static void saveComplexity(Context context, String complexity){
        saveString(getSharedPreferences(context), LF_DETECT_COMPLEXITY, complexity);
    }

    public static String getComplexity(Context context, String defaultComplexity){
        return getString(getSharedPreferences(context), LF_DETECT_COMPLEXITY, defaultComplexity);
    }

    /**
     * Returns null rather than throwing for a null Context; every helper below checks for that
     * null.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        return context != null ? context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE) : null;
    }

    public static void saveBoolean(SharedPreferences sp, String key, boolean value){
        if (sp != null) {
            // commit() writes synchronously on the calling thread, and its boolean result is
            // discarded, so a failed write goes unnoticed.
            sp.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Returns the caller's default both when the preferences are null and when the key was never
     * stored.
     */
    public static boolean getBoolean(SharedPreferences sp, String key, boolean defaultValue) {
        return sp != null ? sp.getBoolean(key, defaultValue) : defaultValue;
    }

    public static void saveString(SharedPreferences sp, String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).commit();
        }
    }

    public static String getString(SharedPreferences sp, String key, String defaultValue) {
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }
}
