/*
 * Captures a photo with the system camera app instead of an in-app preview, then compresses it
 * with Luban and returns the compressed file's path. initView creates a millisecond-timestamped
 * target file under the albeza folder and starts the capture at once. A RESULT_OK from request 101
 * starts compression into the same folder under the caller's "itemId" name. Success finishes with
 * RESULT_OK and "filePath". A cancelled capture or a compression error finishes without calling
 * setResult, so the caller sees RESULT_CANCELED.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.log.LogUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 升级版摄像头界面
 */

public class CameraNewActivity extends BaseActivity {


    private boolean isData2File = false;
    /**
     * Computed once at class load; every capture is written under the albeza folder.
     */
    static String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "albeza" + File.separator;
    /**
     * Target of the camera capture, created once per screen in initView.
     */
    File file;

    /**
     * 上一个页面带过来的参数
     */
    private Intent intent;
    private Bitmap bitmap = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_new;
    }

    @Override
    protected void initView() {
        intent = getIntent();
        // The name is the current time in milliseconds, so each capture gets its own raw file.
        file = new File(absolutePath, new Date().getTime() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        selectCamera();
    }

    protected void selectCamera() {
        Intent intent = new Intent();
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 101 is the one onActivityResult checks.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with another request code does nothing and leaves the screen open.
        if (resultCode == RESULT_OK){
            if (requestCode == 101) {
                compressPicString(file.getAbsolutePath());
            }
        }else {
            finish();
        }
    }
    private void compressPicString(String pic_path) {
        if (TextUtils.isEmpty(pic_path)) {
            showToast("获取图片路径出错");
            finish();
            return;
        }
        // ignoreBy(150) makes Luban skip compressing files under 150 KB. The filter keeps GIF
        // paths uncompressed, and output goes to the capture's own folder.
        Luban.with(mContext).load(pic_path).ignoreBy(150).setTargetDir(file.getParent())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path) && !(path.toLowerCase().endsWith(".gif"));
                    }
                }).setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
                // The MD5 lookup only decides between the empty name and the item name; the digest
                // itself is not read.
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(filePath.getBytes());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    return "";
                }
                // Still the launching intent here; the name is itemId.jpg, or 0.jpg by default, so
                // a later compression for the same item replaces the earlier file.
                return intent.getExtras().getString("itemId", "0") + ".jpg";
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                LogUtils.d("存储后的图片路径：" + file.getAbsolutePath());
                intent = new Intent();
                // The returned path is the compressed file, not the raw capture in the file field.
                intent.putExtra("filePath",file.getPath());
                CameraNewActivity.this.setResult(RESULT_OK,intent);
                CameraNewActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                // Compression failure closes the screen with no result data.
                CameraNewActivity.this.finish();
            }
        }).launch();
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation so closing the screen is instant.
        this.overridePendingTransition(0, 0);
    }

}
