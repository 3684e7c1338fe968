/*
 * Runs a two-pass ID card scan on top of IDCardActivity, taking the first ID card detected as the
 * front and the next as the back. Each detection pauses scanning. The front pass stores the card
 * and JPEG-encodes whichever images the launching intent requests into the LFIntentTransportData
 * singleton, then switches the recognize mode and resumes. The back pass stores its own images and
 * both card objects, vibrates, sets result code 1 and finishes. Results travel only through the
 * singleton; the intent returned to the caller carries none of them.
 */
package com.albeza.albeza_shop.utils.lfutils.LF;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import cn.linkface.idcard.LFIDCard;
import cn.linkface.ocr.LFCard;

import com.albeza.albeza_shop.R;
import com.linkface.idcard.IDCardActivity;
import com.linkface.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class IDCardBothActivity extends IDCardActivity {

    /**
     * These constants are used in two ways: as boolean extras that the launching intent sets to
     * request an image, and as keys under which data is put into the LFIntentTransportData
     * singleton. The aperture and face keys play both roles.
     */
    public static final String KEY_FRONT_CARD_DATA = "key_front_card_data";
    public static final String KEY_BACK_CARD_DATA = "key_back_card_data";
    public static final String KEY_FACE_CARD_BITMAP = "key_face_card_bitmap";
    public static final String KEY_FRONT_CAMERA_APERTURE_BITMAP = "key_front_camera_aperture_bitmap";
    public static final String KEY_BACK_CAMERA_APERTURE_BITMAP = "key_back_camera_aperture_bitmap";
    /**
     * Read only as an intent extra. This one flag enables the standard card image for both sides,
     * and those images are stored under the front and back keys below.
     */
    public static final String KEY_STANDARD_CARD_BITMAP ="key_standard_card_bitmap";
    public static final String KEY_STANDARD_FRONT_CARD_BITMAP ="key_standard_front_card_bitmap";
    public static final String KEY_STANDARD_BACK_CARD_BITMAP ="key_standard_back_card_bitmap";
    private static final String TAG = IDCardActivity.class.getSimpleName();

    /**
     * Created on the first detection and passed to setResult unchanged. Nothing is put in it here,
     * so callers must read the results from LFIntentTransportData.
     */
    private Intent mIntent = null;

    private LFCard mFrontIDCard;

    /**
     * Starts true and is only ever set to false. The first ID card detected is therefore taken as
     * the front and every later one as the back, without checking which side the card itself
     * reports.
     */
    boolean isFront=true;

    @Override
    public void onCardDetected(LFCard card, Bitmap apertureBitmap, Bitmap standardCardBitmap,
                               Bitmap faceBitmap) {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        // Pausing first stops new detections from arriving while this one is handled. The front
        // pass then resumes scanning and the back pass finishes the activity.
        pauseCardScan();

        LFIDCard idCard = null;
        if (card instanceof LFIDCard) {
            idCard = (LFIDCard) card;
        }

        // Detections that are not LFIDCard do nothing further.
        if (idCard != null) {
            if (isFront) {
                isFront=false;
                onTextUpdate("扫描成功",getResources().getColor(R.color.green));
                // A one-shot timer shows the success text for 1000 ms, then replaces it with the
                // back-side prompt and cancels itself so its thread ends.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        onTextUpdate("请将身份证反面放入扫描框内",Color.WHITE);
                        timer.cancel();
                    }
                };

                timer.schedule(task,1000);


                //正面信息获取
                //传递光圈图片
                if (getIntent() != null && getIntent().getBooleanExtra(KEY_FRONT_CAMERA_APERTURE_BITMAP, false)){
                        // The front aperture image is JPEG-encoded at quality 80 at its full size.
                        // The back aperture image, by contrast, is resized first.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        apertureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        LFIntentTransportData.getInstance()
                                .putData(KEY_FRONT_CAMERA_APERTURE_BITMAP,
                                        baos.toByteArray());
                    // ByteArrayOutputStream.close has no effect; the try block only satisfies the
                    // checked IOException.
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //传递标准卡面图片
                if (getIntent() != null && standardCardBitmap != null && getIntent().getBooleanExtra(KEY_STANDARD_CARD_BITMAP, false)) {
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
                //传递人像
                if (getIntent() != null && faceBitmap != null && getIntent().getBooleanExtra(KEY_FACE_CARD_BITMAP, false)) {
                    // The portrait image is only taken on the front pass.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    faceBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    LFIntentTransportData.getInstance()
                            .putData(KEY_FACE_CARD_BITMAP,
                                    baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The front card is held until the back pass publishes both cards. Recognize mode
                // is set to 1 before scanning resumes for the second pass.
                mFrontIDCard = card;
                //需要扫描反面卡面再设置
                setRecognizeMode(1);
                resumeScanning();

            } else if (!isFront){
                //传递光圈图片压缩一下
                if (getIntent() != null && getIntent().getBooleanExtra(KEY_BACK_CAMERA_APERTURE_BITMAP, false)){
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Scales to exactly 1280 by 800 before encoding, whatever the shape of the
                    // source.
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
                if (getIntent() != null && standardCardBitmap != null && getIntent().getBooleanExtra(KEY_STANDARD_CARD_BITMAP, false)) {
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
                // Both card objects are published together, and only after a back has been
                // accepted.
                LFIntentTransportData.getInstance().putData(KEY_FRONT_CARD_DATA, mFrontIDCard);
                LFIntentTransportData.getInstance().putData(KEY_BACK_CARD_DATA, card);



                    playVibrator();
                    // Result code 1 with the empty intent tells the caller that both passes
                    // completed.
                    setResult(1, mIntent);
                    finish();

            }

        }
    }
    /**
     * Scales width and height by separate factors so the output is exactly w by h. For example, a
     * 1920 by 1080 bitmap gets factors 1280/1920 ≈ 0.667 and 800/1080 ≈ 0.741 and comes out as
     * 1280 by 800, with its aspect ratio changed. The true argument turns on bitmap filtering
     * while scaling.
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
}
