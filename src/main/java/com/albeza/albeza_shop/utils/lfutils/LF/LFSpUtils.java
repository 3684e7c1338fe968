/*
 * Keeps liveness-detection settings in one private SharedPreferences file named by LF_SP_LIVENESS.
 * Each typed getter and setter resolves that file from a Context and hands it to the generic
 * helpers. A null Context yields null preferences, which the helpers treat as "return the default"
 * on reads and "do nothing" on writes. Writes use commit, so they run synchronously on the calling
 * thread.
 */
package com.albeza.albeza_shop.utils.lfutils.LF;

import android.content.Context;
import android.content.SharedPreferences;

public class LFSpUtils {

    /**** 参数调节需要提供  ********/
    public static final String LF_MUSIC_TIP_SWITCH ="lf_music_tips_switch";
    public static final String LF_USE_BACK_CAMERA ="lf_use_back_camera";
    public static final String LF_USE_RANDOM_SEQUENCE ="lf_use_random_sequence";
    public static final String LF_OUTPUT_TYPE ="lf_output_type";
    public static final String LF_ACTION_SEQUENCE ="lf_action_sequence";
    public static final String LF_DETECT_COMPLEXITY ="lf_detect_complexity";

    /**
     * The file name shared by every accessor here, so all six settings live in the same
     * preferences file.
     */
    public static final String LF_SP_LIVENESS ="lf_sp_liveness";

    /**
     * The two music-tip and two back-camera methods repeat the null-Context check inline instead
     * of calling getSharedPreferences below, with the same result.
     */
    public static boolean getMusicTipSwitch(Context context){
        SharedPreferences sp = null;
        if (context != null){
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        // Defaults to true when the key is unset or no Context is given.
        return getBoolean(sp,LF_MUSIC_TIP_SWITCH,true);
    }

    public static void saveMusicTipSwitch(Context context,boolean value){
        SharedPreferences sp = null;
        if (context != null){
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        saveBoolean(sp,LF_MUSIC_TIP_SWITCH,value);
    }
    public static boolean getUseBackCamera(Context context){
        SharedPreferences sp = null;
        if (context != null){
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        // Defaults to true, so the back camera is used unless false has been saved.
        return getBoolean(sp,LF_USE_BACK_CAMERA,true);
    }

    public static void saveUseBackCamera(Context context,boolean value){
        SharedPreferences sp = null;
        if (context != null){
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        saveBoolean(sp,LF_USE_BACK_CAMERA,value);
    }

    public static void saveUseRandomSequence(Context context,boolean value){
        saveBoolean(getSharedPreferences(context),LF_USE_RANDOM_SEQUENCE,value);
    }
    public static boolean getUseRandomSequence(Context context){
        // Defaults to false, unlike the two boolean settings above.
        return getBoolean(getSharedPreferences(context),LF_USE_RANDOM_SEQUENCE,false);
    }
    public static void saveOutputType(Context context,String value){
        saveString(getSharedPreferences(context),LF_OUTPUT_TYPE,value);
    }
    public static String getOutputType(Context context,String defaultValue){
        return getString(getSharedPreferences(context),LF_OUTPUT_TYPE,defaultValue);
    }
    public static void saveActionSequence(Context context,String value){
        saveString(getSharedPreferences(context),LF_ACTION_SEQUENCE,value);
    }
    public static String getActionSequence(Context context){
        // With no saved value, or a null Context, this returns an empty string rather than null.
        return getString(getSharedPreferences(context),LF_ACTION_SEQUENCE,"");
    }
    public static void saveComplexity(Context context,String value){
        saveString(getSharedPreferences(context),LF_DETECT_COMPLEXITY,value);
    }
    public static String getComplexity(Context context,String defaultValue){
        return getString(getSharedPreferences(context),LF_DETECT_COMPLEXITY,defaultValue);
    }

    /**
     * Returns null for a null Context; every helper below accepts that and falls back to its
     * default.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        SharedPreferences sp = null;
        if (context != null){
            sp = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void saveBoolean(SharedPreferences sp,String key,boolean value){
        if (sp != null){
            // commit writes to disk before returning; its success flag is not checked.
            sp.edit().putBoolean(key,value).commit();
        }
    }
    /**
     * A saved value wins over defaultValue; defaultValue is returned only when the key is absent
     * or sp is null.
     */
    public static boolean getBoolean(SharedPreferences sp,String key,boolean defaultValue){
        if (sp!= null){
            return sp.getBoolean(key,defaultValue);
        }else {
            return defaultValue;
        }
    }
    public static void saveString(SharedPreferences sp,String key,String value){
        if (sp != null){
            sp.edit().putString(key,value).commit();
        }
    }
    public static String getString(SharedPreferences sp,String key,String defaultValue){
        if (sp!= null){
            return sp.getString(key,defaultValue);
        }else {
            return defaultValue;
        }
    }
}
