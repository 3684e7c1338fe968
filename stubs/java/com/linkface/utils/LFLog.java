// Stand-in for LinkFace's LFLog (LinkFace card scan module, not served by any registry): logs its
// parts joined by spaces.
package com.linkface.utils;

import android.util.Log;

public class LFLog {
    public static void i(String tag, Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(text.length() > 0 ? " " : "").append(part);
        }
        Log.i(tag, text.toString());
    }
}
