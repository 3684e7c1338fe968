// Stand-in for the scan screen of LinkFace's card scan module (not served by any registry), the base
// of IDCardActivity and BankCardActivity. Built in code: the camera area with the overlay
// (createOverlayView, by default the scan frame over the guide colour), a back button, the title
// and the scan tips. While scanning it looks at LFCardOcr for a card it recognizes every half
// second and passes it to onCardDetected, which by default puts the card and the asked-for
// pictures (JPEG bytes) into LFIntentTransportData and ends with result 1. Without the camera
// permission it ends with 2; after the scan time-out (seconds) with 4; without LFCardOcr.init with 3;
// with a failure set in LFCardOcr, with that code; back ends it with RESULT_CANCELED.
package com.linkface.card;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.linkface.ocr.LFCard;
import cn.linkface.ocr.LFCardOcr;

import com.linkface.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;

public abstract class CardActivity extends Activity {
    public static final int RESULT_CARD_SCAN_OK = 1;
    public static final int RESULT_CAMERA_NOT_AVAILABLE = 2;
    public static final int RESULT_SDK_NOT_INITIALIZED = 3;
    public static final int RESULT_SCAN_TIME_OUT = 4;

    public static final String EXTRA_BACK_DRAWABLE = "com.linkface.card.backDrawable";
    public static final String EXTRA_TITLE = "com.linkface.card.title";
    public static final String EXTRA_SCAN_TIPS = "com.linkface.card.scanTips";
    public static final String EXTRA_GUIDE_COLOR = "com.linkface.card.guideColor";
    public static final String EXTRA_SCAN_TIME_OUT = "com.linkface.card.scan.time.out";
    /** As an extra: whether to hand back the camera picture; as a result key: its JPEG bytes. */
    public static final String EXTRA_CARD_IMAGE = "com.linkface.card.image";
    public static final String EXTRA_STANDARD_CARD_IMAGE = "key_standard_card_bitmap";
    public static final String EXTRA_FACE_IMAGE = "key_face_card_bitmap";
    /** Result key of the recognized card. */
    public static final String RESULT_SCAN_RESULT = "com.linkface.card.scanResult";

    private static final long FRAME_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tipsView;
    private boolean scanning;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            LFCardOcr.Shot shot = LFCardOcr.take(cardKind(), cardSide());
            if (shot == null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
                return;
            }
            pauseCardScan();
            onCardDetected(shot.card, shot.cameraImage, shot.standardImage, shot.faceImage);
        }
    };

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            finishWith(RESULT_SCAN_TIME_OUT);
        }
    };

    /** The kind of card this screen recognizes. */
    protected abstract Class<? extends LFCard> cardKind();

    /** For ID cards the side recognized now (0 front, 1 back, else either); ignored for other cards. */
    protected int cardSide() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(createOverlayView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int back = getIntent().getIntExtra(EXTRA_BACK_DRAWABLE, 0);
        View backView;
        if (back != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(back);
            backView = image;
        } else {
            TextView text = new TextView(this);
            text.setText("返回");
            text.setTextColor(Color.WHITE);
            backView = text;
        }
        int padding = (int) (12 * density);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_CANCELED);
            }
        });
        root.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(18);
            titleView.setPadding(0, padding, 0, padding);
            root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        tipsView = new TextView(this);
        tipsView.setText(getIntent().getStringExtra(EXTRA_SCAN_TIPS));
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setPadding(padding, padding, padding, padding * 4);
        root.addView(tipsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int failure = LFCardOcr.takeFailure();
        if (failure != 0) {
            finishWith(failure);
        } else if (!LFCardOcr.isInitialized()) {
            finishWith(RESULT_SDK_NOT_INITIALIZED);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finishWith(RESULT_CAMERA_NOT_AVAILABLE);
        } else {
            resumeScanning();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCardScan();
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }

    /** Hands the card and the pictures the caller asked for back through LFIntentTransportData and ends with result 1. */
    public void onCardDetected(LFCard card, Bitmap apertureBitmap, Bitmap standardCardBitmap, Bitmap faceBitmap) {
        LFIntentTransportData data = LFIntentTransportData.getInstance();
        data.putData(RESULT_SCAN_RESULT, card);
        if (getIntent().getBooleanExtra(EXTRA_CARD_IMAGE, false) && apertureBitmap != null) {
            data.putData(EXTRA_CARD_IMAGE, jpeg(apertureBitmap));
        }
        if (getIntent().getBooleanExtra(EXTRA_STANDARD_CARD_IMAGE, false) && standardCardBitmap != null) {
            data.putData(EXTRA_STANDARD_CARD_IMAGE, jpeg(standardCardBitmap));
        }
        if (getIntent().getBooleanExtra(EXTRA_FACE_IMAGE, false) && faceBitmap != null) {
            data.putData(EXTRA_FACE_IMAGE, jpeg(faceBitmap));
        }
        playVibrator();
        finishWith(RESULT_CARD_SCAN_OK);
    }

    public void pauseCardScan() {
        scanning = false;
        handler.removeCallbacks(frame);
        handler.removeCallbacks(timeOut);
    }

    /** Scans again, with a new time-out. */
    public void resumeScanning() {
        pauseCardScan();
        scanning = true;
        handler.post(frame);
        handler.postDelayed(timeOut, getIntent().getIntExtra(EXTRA_SCAN_TIME_OUT, 30) * 1000L);
    }

    /** Shows the tip in the given colour; may be called from any thread. */
    public void onTextUpdate(final String text, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipsView.setText(text);
                tipsView.setTextColor(color);
            }
        });
    }

    public void playVibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(150L);
        }
    }

    /** The card-shaped frame in the middle of the screen, in screen pixels. */
    public Rect getCardScanFrame() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 17 / 20;
        int height = width * 54 / 86;
        int left = (metrics.widthPixels - width) / 2;
        int top = (metrics.heightPixels - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /** The view over the camera area: by default the guide colour around the scan frame. */
    protected View createOverlayView() {
        final Rect scanFrame = getCardScanFrame();
        final int guideColor = getIntent().getIntExtra(EXTRA_GUIDE_COLOR, 0x78FFFFFF);
        return new View(this) {
            private final Paint paint = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(guideColor);
                canvas.drawRect(0, 0, getWidth(), scanFrame.top, paint);
                canvas.drawRect(0, scanFrame.bottom, getWidth(), getHeight(), paint);
                canvas.drawRect(0, scanFrame.top, scanFrame.left, scanFrame.bottom, paint);
                canvas.drawRect(scanFrame.right, scanFrame.top, getWidth(), scanFrame.bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.WHITE);
                canvas.drawRect(scanFrame, paint);
            }
        };
    }

    private void finishWith(int resultCode) {
        pauseCardScan();
        setResult(resultCode);
        finish();
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
