// Stand-in for Umeng share's UMShareAPI (com.umeng.umsdk share, not served by any registry). The
// real one routes the results of platform SDK screens back to their share; ShareAction here hands
// its share on through Android's chooser and reports it at once, so no result is waited for.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No share started here waits for an activity result, so there is nothing to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
