/*
 * Stand-in for the Itron SDK's Logger: per-class logging with a debug switch, written to android.util.Log.
 */
package com.itron.android.lib;

import android.util.Log;

public class Logger {

    private final String tag;
    private boolean debug = true;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> c) {
        return new Logger(c.getSimpleName());
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void debug(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
