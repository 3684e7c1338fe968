/*
 * Runs a two-pass ID card scan on IDCardActivity, choosing the branch from the side each card
 * reports (0 front, 1 back) and drawing a custom overlay over the scan frame. createOverlayView
 * builds that overlay with a front icon placed relative to the scan frame, and after a front is
 * accepted refreshCustomView swaps in a back icon on the UI thread. Requested images and both card
 * objects go into the LFIntentTransportData singleton, and the activity finishes with result code
 * 1 after a back. Each standard card image has its own request extra here, and no portrait image
 * is stored.
 */
package com.albeza.albeza_shop.utils.lfutils.LF;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import cn.linkface.idcard.LFIDCard;
import cn.linkface.ocr.LFCard;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.lfutils.view.LFFrontCustomView;
import com.linkface.idcard.IDCardActivity;
import com.linkface.utils.LFIntentTransportData;
import com.linkface.utils.LFLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MyIDCardActivity extends IDCardActivity {

    /**
     * Each image key is both the boolean extra that requests that image and the key it is stored
     * under in LFIntentTransportData.
     */
    public static final String KEY_FRONT_CARD_DATA = "key_front_card_data";
    public static final String KEY_BACK_CARD_DATA = "key_back_card_data";
    public static final String KEY_FACE_CARD_BITMAP = "key_face_card_bitmap";
    public static final String KEY_FRONT_CAMERA_APERTURE_BITMAP = "key_front_camera_aperture_bitmap";
    public static final String KEY_BACK_CAMERA_APERTURE_BITMAP = "key_back_camera_aperture_bitmap";
    public static final String KEY_STANDARD_FRONT_CARD_BITMAP ="key_standard_front_card_bitmap";
    public static final String KEY_STANDARD_BACK_CARD_BITMAP ="key_standard_back_card_bitmap";
    private static final String TAG = IDCardActivity.class.getSimpleName();

    private Intent mIntent = null;
    /**
     * Created in createOverlayView and later used by refreshCustomView, so the overlay must exist
     * before the first front is accepted.
     */
    private LFFrontCustomView mCustomView;

    /**
     * Holds the last accepted front. If a back is accepted before any front, the value published
     * for the front is null.
     */
    private LFCard mFrontIDCard;

    @Override
    public void onCardDetected(LFCard card, Bitmap apertureBitmap, Bitmap standardCardBitmap,
                               Bitmap faceBitmap) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        // Pausing keeps further detections out while this one is processed; the front branch
        // resumes scanning and the back branch finishes.
        pauseCardScan();

        LFIDCard idCard = null;
        if (card instanceof LFIDCard) {
            idCard = (LFIDCard) card;
        }

        // Non-ID cards, and sides other than 0 and 1, leave this method with no further action.
        if (idCard != null) {
            // side 0: front, side 1: back
            if (idCard.getSide() == 0) {
                onTextUpdate("扫描成功",getResources().getColor(R.color.green));
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        onTextUpdate("请将身份证反面放入扫描框内",Color.WHITE);
                        timer.cancel();
                    }
                };


                // A one-shot timer swaps the success text for the back-side prompt after 1000 ms,
                // then cancels itself so its thread ends.
                timer.schedule(task,1000);


                //正面信息获取
                //传递光圈
                if (getIntent() != null && getIntent().getBooleanExtra(KEY_FRONT_CAMERA_APERTURE_BITMAP, false)){
                        // The front aperture image is encoded as JPEG at quality 80 without
                        // resizing. ByteArrayOutputStream.close below has no effect, so the catch
                        // only satisfies the checked exception.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        apertureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        LFIntentTransportData.getInstance()
                                .putData(KEY_FRONT_CAMERA_APERTURE_BITMAP,
                                        baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //传递标准卡面图片
                if (getIntent() != null && standardCardBitmap != null && getIntent().getBooleanExtra(KEY_STANDARD_FRONT_CARD_BITMAP, false)) {
                    // Requested by the KEY_STANDARD_FRONT_CARD_BITMAP extra and stored under that
                    // same key.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    standardCardBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance()
                            .putData(KEY_STANDARD_FRONT_CARD_BITMAP,
                                    baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // A second front before any back simply overwrites the stored card and repeats
                // this branch.
                mFrontIDCard = card;
                setRecognizeMode(1);
                //自定义view刷新
                refreshCustomView();
                // The overlay refresh is posted first, so the back icon appears as scanning
                // resumes for the second side.
                resumeScanning();

            } else if (idCard.getSide() == 1){
                //传递光圈图片压缩一下
                if (getIntent() != null && getIntent().getBooleanExtra(KEY_BACK_CAMERA_APERTURE_BITMAP, false)){
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Resized to exactly 1280 by 800 regardless of the source shape, then encoded
                    // at quality 80.
                    apertureBitmap = resizeImage(apertureBitmap,1280,800);
                    apertureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance()
                            .putData(KEY_BACK_CAMERA_APERTURE_BITMAP,
                                    baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //反面标准卡面图片
                if (getIntent() != null && standardCardBitmap != null && getIntent().getBooleanExtra(KEY_STANDARD_BACK_CARD_BITMAP, false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    standardCardBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance()
                            .putData(KEY_STANDARD_BACK_CARD_BITMAP,
                                    baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Both cards are published together only here, once a back side is accepted.
                LFIntentTransportData.getInstance().putData(KEY_FRONT_CARD_DATA, mFrontIDCard);
                LFIntentTransportData.getInstance().putData(KEY_BACK_CARD_DATA, card);



                    playVibrator();
                    // The result intent carries no data; callers read everything from the
                    // singleton.
                    setResult(1, mIntent);
                    finish();

            }

        }
    }

    /**
     * Posts to the UI thread so the overlay view is touched there whatever thread calls this. The
     * back icon sits one ninth of the frame width from its left edge and one eighth of its height
     * from its top. For a frame with left 100, right 1000, top 200 and bottom 760, that gives x =
     * 100 + 900/9 = 200 and y = 200 + 560/8 = 270.
     */
    private void refreshCustomView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap iconBitmap = BitmapFactory.decodeResource(MyIDCardActivity.this.getResources(), R.mipmap.icon_custom_back_view);
                Rect cardScanFrame = getCardScanFrame();
                int x = cardScanFrame.left + (cardScanFrame.right - cardScanFrame.left) / 9;
                int y = cardScanFrame.top + (cardScanFrame.bottom - cardScanFrame.top) / 8;

                mCustomView.refreshIcon(iconBitmap,x,y);
            }
        });
    }
    /**
     * Uses separate x and y scale factors, so the output is w by h and the aspect ratio changes
     * whenever the source differs from w:h. For example, 1920 by 1080 becomes 1280 by 800.
     */
    public static Bitmap resizeImage(Bitmap bitmap,int w, int h)
    {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)w/width, (float)h/height);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Builds the overlay that IDCardActivity shows over the camera and gives it the scan frame and
     * the screen size in pixels. The front icon's x is computed by multiplying before dividing in
     * integer math, placing it three fifths across the frame and one eighth down. For a frame with
     * left 100, right 1000, top 200 and bottom 760, x = 100 + 900*3/5 = 640 and y = 200 + 560/8 =
     * 270.
     */
    @Override
    protected View createOverlayView() {
        WindowManager wm = getWindowManager();
        mCustomView = new LFFrontCustomView(this);
        Rect cardScanFrame = getCardScanFrame();

        LFLog.i(TAG, "createOverlayView",
                "cardScanFrame", "left", cardScanFrame.left);
        LFLog.i(TAG, "createOverlayView",
                "cardScanFrame", "top", cardScanFrame.top);
        LFLog.i(TAG, "createOverlayView",
                "cardScanFrame", "right", cardScanFrame.right);
        LFLog.i(TAG, "createOverlayView",
                "cardScanFrame", "bottom", cardScanFrame.bottom);
        mCustomView.setCameraApertureRect(cardScanFrame);
        // The screen size comes from the default display and is set directly on the view's public
        // fields.
        mCustomView.screenWidth = wm.getDefaultDisplay().getWidth();
        mCustomView.screenHeight = wm.getDefaultDisplay().getHeight();

        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_custom_vew_front);

        int x = cardScanFrame.left + (cardScanFrame.right - cardScanFrame.left) * 3/5;
        int y = cardScanFrame.top + (cardScanFrame.bottom - cardScanFrame.top) / 8;


        mCustomView.refreshIcon(iconBitmap,x,y);
        return mCustomView
                ;
    }
}
