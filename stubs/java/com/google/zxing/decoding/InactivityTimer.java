// Stand-in for the InactivityTimer of the zxing Android sample code that the app embedded (not in
// the zxing core artifact, not served by any registry): closes the scan screen after five minutes
// without a scan; each onActivity starts the five minutes again.
package com.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinishListener finisher;

    public InactivityTimer(Activity activity) {
        finisher = new FinishListener(activity);
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
