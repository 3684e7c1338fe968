package chat.icloudsoft.userwebchatlib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread.
 */
public class ThreadHelper {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void postUIThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }
}
