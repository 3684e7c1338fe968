/*
 * Takes a photo with the in-app CameraView, previews it in a zoomable overlay and, on
 * confirmation, saves it as a JPEG named after the caller's "itemId". The capture callback decodes
 * the bytes into the shared bitmap field, rotating it when the callback asks, and shows the
 * overlay. OK writes the bitmap once to the albeza folder on external storage and returns its path
 * as "filePath" with RESULT_OK. Retake frees the bitmap and restarts the preview. isData2File and
 * setCanUse keep a picture from being saved twice and the camera from being used while a picture
 * is pending.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ImageUtils;
import com.albeza.albeza_shop.view.CameraView;
import com.albeza.albeza_shop.view.PinchImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 摄像界面
 */

public class CameraActivity extends BaseActivity {

    private ImageView imageView_TakePicture;
    private PinchImageView imageView_Picture;
    private ImageView imageView_Ok;
    private ImageView imageView_ReTake;
    private RelativeLayout relativeLayout_Picture;
    private CameraView cameraView;
    private Intent intent;
    /**
     * Set by data2file when a save starts and cleared only when a new picture arrives, so each
     * capture is written at most once.
     */
    private boolean isData2File = false;
    /**
     * Current capture; it is recycled after saving, on retake and in onDestroy.
     */
    private Bitmap bitmap = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        cameraView = (CameraView) getViewById(R.id.cameraView);
        imageView_TakePicture = (ImageView) getViewById(R.id.imageView_TakePicture);
        imageView_Picture = (PinchImageView) getViewById(R.id.imageView_Picture);
        imageView_Ok = (ImageView) getViewById(R.id.imageView_Ok);
        imageView_ReTake = (ImageView) getViewById(R.id.imageView_ReTake);
        relativeLayout_Picture = (RelativeLayout) getViewById(R.id.relativeLayout_Picture);
    }

    @Override
    protected void eventOnClick() {
        // Kept to read "itemId" on OK; it is later replaced by the result intent.
        intent = getIntent();
        imageView_TakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture();
                // The camera stays locked until OK or Retake calls setCanUse(true).
                cameraView.setCanUse(false);
            }
        });
        cameraView.setOnCameraTakePictureListener(new CameraView.OnCameraTakePictureListener() {
            @Override
            public void onTakePicture(boolean isSuccess, byte[] data, boolean rotate, boolean otherError, boolean cameraDataError) {
                // With null data the bitmap keeps its previous value, which is null after a
                // retake.
                if (data != null) {
                    // Logs the size in KB using integer division: 204800 bytes gives 200.
                    System.out.println("图片大小为---->" + (data.length / 1024));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                if (rotate) {
                    // Rotates by 90 degrees whenever the callback reports that the frame needs it.
                    bitmap = ImageUtils.rotateBitmap(90, bitmap);
                }

                relativeLayout_Picture.setVisibility(View.VISIBLE);
                imageView_Picture.reset();
                imageView_Picture.setImageBitmap(bitmap);
                // Re-arms OK and the save guard for the new picture.
                imageView_Ok.setClickable(true);
                isData2File = false;
            }
        });
        imageView_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isData2File) {
                    return;
                }

                // Disabled at once so a second tap during the save cannot start another write.
                imageView_Ok.setClickable(false);
                cameraView.setCanUse(true);


                //文件保存至手机的路径
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "albeza";


                //文件命名
                File picFile = new File(absolutePath + "/" + intent.getExtras().getString("itemId", "0") + ".jpg");
                // Creates the albeza folder on first use. The same itemId, or the default "0",
                // overwrites the earlier file.
                if (!picFile.getParentFile().exists()) {
                    picFile.getParentFile().mkdirs();
                }

                //图片存储
                if (!data2file(bitmap, picFile.getAbsolutePath())) {
                    return;
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    // The view drops the bitmap before it is recycled, so it never draws a
                    // recycled bitmap.
                    imageView_Picture.setImageDrawable(null);
                    bitmap.recycle();
                    bitmap = null;
                }

                // A fresh intent carries only the saved path back to the caller.
                intent = new Intent();
                intent.putExtra("filePath", picFile.getPath());

                CameraActivity.this.setResult(RESULT_OK, intent);
                CameraActivity.this.finish();

            }
        });
        imageView_ReTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                // Hides the overlay and restarts the preview for a new shot.
                imageView_Picture.setImageDrawable(null);
                relativeLayout_Picture.setVisibility(View.GONE);
                cameraView.setCanUse(true);
                cameraView.startPreview();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to fileName and reports whether both the write
     * and the closes succeeded. A call after a save has started returns false without writing. A
     * null bitmap throws inside the try and yields false.
     */
    private boolean data2file(Bitmap bitmap, final String fileName) {
        if (isData2File) {
            return false;
        }
        boolean saved = true;
        isData2File = true;

        FileOutputStream fos = null;
        BufferedOutputStream out = null;

        try {
            fos = new FileOutputStream(fileName);
            out = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
        }

        // Only asks for a collection; the bitmap itself is freed by the caller.
        if (bitmap != null && !bitmap.isRecycled()) {
            System.gc();
        }
        return saved;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraView != null) {
            cameraView.onDestroy();
            cameraView = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Detaches the recycled bitmap so the view no longer holds it.
        imageView_Picture.setImageDrawable(null);
        imageView_Picture = null;
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets CameraView react to the screen becoming visible again.
        cameraView.onResume();
    }

}
