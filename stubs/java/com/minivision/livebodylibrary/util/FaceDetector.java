// Stand-in for MiniVision's FaceDetector (com.minivision.livebodylibrary, a vendor liveness SDK
// that no registry serves). There is no face engine behind it: who is in front of the camera is set
// here by a test or the start. showLiveFace puts a live person there, with the face picture a passed
// check gives; the next MiniVisionLivebodyActivity passes with it. failNextDetection makes the next
// check fail with that detectResultCode (any value but 1) instead.
package com.minivision.livebodylibrary.util;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceDetector {
    private static boolean initialized;
    private static Bitmap liveFace;
    private static int failure;

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void showLiveFace(Bitmap face) {
        liveFace = face;
    }

    public static synchronized void failNextDetection(int detectResultCode) {
        failure = detectResultCode;
    }

    /** Takes the face picture of the live person shown, or null while nobody is shown. */
    public static synchronized Bitmap takeLiveFace() {
        Bitmap face = liveFace;
        liveFace = null;
        return face;
    }

    /** Takes the set failure code, or 0 when none is set. */
    public static synchronized int takeFailure() {
        int code = failure;
        failure = 0;
        return code;
    }
}
