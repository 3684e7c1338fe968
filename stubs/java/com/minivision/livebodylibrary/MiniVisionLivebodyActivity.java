// Stand-in for MiniVision's MiniVisionLivebodyActivity (com.minivision.livebodylibrary, a vendor
// liveness SDK that no registry serves). Built in code, it asks the person to face the camera and
// looks at FaceDetector every half second for a live person. Once one is there it saves the face
// picture as a JPEG in the app's cache and ends with RESULT_OK, "detectResultCode" 1 and the
// file's "imagePath". A failure set in FaceDetector ends it with RESULT_OK and that code. Without
// FaceDetector.init or the camera permission, or on back, it ends with RESULT_CANCELED.
package com.minivision.livebodylibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import com.minivision.livebodylibrary.util.FaceDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MiniVisionLivebodyActivity extends Activity {
    public static final String EXTRA_DETECT_RESULT_CODE = "detectResultCode";
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    public static final int DETECT_PASSED = 1;

    private static final long FRAME_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Bitmap face = FaceDetector.takeLiveFace();
            if (face == null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
                return;
            }
            try {
                File file = new File(getCacheDir(), "minivision_face_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new FileOutputStream(file);
                try {
                    face.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DETECT_RESULT_CODE, DETECT_PASSED)
                        .putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath()));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText("请正对屏幕，保持面部在框内");
        prompt.setTextColor(Color.WHITE);
        prompt.setTextSize(18);
        prompt.setGravity(Gravity.CENTER);
        prompt.setBackgroundColor(Color.BLACK);
        setContentView(prompt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int failure = FaceDetector.takeFailure();
        if (failure != 0) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DETECT_RESULT_CODE, failure));
            finish();
        } else if (!FaceDetector.isInitialized()
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            handler.post(frame);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
    }
}
