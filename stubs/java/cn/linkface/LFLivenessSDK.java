// Stand-in for LinkFace's LFLivenessSDK, the liveness detection SDK (native, not served by any
// registry). There is no camera or face engine behind it: who is in front of the face camera is
// set here by a test or the start. showLiveFace puts a live person there, with the face pictures a
// passed check gives; the next LivenessActivity passes with them. failNextDetection makes the next
// LivenessActivity end with that result code instead.
package cn.linkface;

import android.content.Context;
import android.graphics.Bitmap;

public class LFLivenessSDK {
    private static LFLivenessSDK instance;
    private static Bitmap[] liveFaces;
    private static int failure;
    private boolean initialized;

    private LFLivenessSDK() {
    }

    public static synchronized LFLivenessSDK getInstance(Context context) {
        if (instance == null) {
            instance = new LFLivenessSDK();
        }
        return instance;
    }

    public synchronized void init(String appId, String appSecret) {
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void showLiveFace(Bitmap... faces) {
        liveFaces = faces;
    }

    public static synchronized void failNextDetection(int resultCode) {
        failure = resultCode;
    }

    /** Takes the face pictures of the live person shown, or null while nobody is shown. */
    public static synchronized Bitmap[] takeLiveFace() {
        Bitmap[] faces = liveFaces;
        liveFaces = null;
        return faces;
    }

    /** Takes the set failure code, or 0 when none is set. */
    public static synchronized int takeFailure() {
        int code = failure;
        failure = 0;
        return code;
    }
}
