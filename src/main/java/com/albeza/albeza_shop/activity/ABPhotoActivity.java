/*
 * Lets a subclass screen take a photo with the camera or pick one from the gallery, compress it
 * with Luban into a per-screen folder, and receive the result through selectPhotoPathResult.
 * Before opening the camera or album, the code checks the storage and camera permissions. If any
 * is missing, a dialog asks the user, and PermissionGen requests them with code 100 (album) or 101
 * (camera). onRequestPermissionsResult then routes the outcome to the matching open or fail
 * method. The picker or camera result arrives in onActivityResult, which hands a file path to
 * compressPicString. fileCamera is prepared in onStart, and the camera target in file must survive
 * until the camera returns.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public abstract class ABPhotoActivity extends BaseActivity {

    /**
     * fileCamera is the output folder for shots and compressed images; file is the pending camera
     * target, written by openCamera and read when the camera result comes back.
     */
    File fileCamera, file;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: PHOTO_PZ for the
     * camera and PHOTO_XC for the gallery.
     */
    private final int PHOTO_PZ = 10;
    private final int PHOTO_XC = 20;
    private final int PHOTO_CJ = 30;

    /**
     * Optional base name for the compressed output; when empty, the rename listener uses an
     * MD5-based name instead. Example: setNowPath("avatar") gives avatar.jpg inside fileCamera.
     */
    String nowPath = "";

    public int width = 0;
    public int height = 0;

    /**
     * 设置当前拍照的路径名(不包括后缀名)
     */
    protected void setNowPath(String nowPath) {
        this.nowPath = nowPath;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start from the subclass folder name under ABFileUtil.SD_CARD_PATH, and
        // created if absent so the camera and Luban have a directory to write into.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }

    }

    protected abstract String getPhotoPath();

    protected abstract void selectPhotoPathResult(File photo);

    private final int CODE_FOR_WRITE_PERMISSION = 0;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * The code argument is not read. The dialog requests with code 100, so a grant leads to
     * openAlbum and a refusal to openAlbumFail. When all three permissions are already held, it
     * goes straight to the album. Any exception while building the dialog is only printed.
     */
    private void setPermission(final int code) {
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Code 100 ties this request to the album handlers
                                        // annotated below and to the album branch of
                                        // onRequestPermissionsResult.
                                        PermissionGen.needPermission(ABPhotoActivity.this, 100,
                                                PERMISSIONS);
                                    }
                                }).setNegativeButton(getString(R.string.permission_cancel),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        // ACTION_PICK with an image MIME type lets the user choose a gallery image; the result
        // returns under PHOTO_XC.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_XC);
    }

    /**
     * Shown when a requested permission was refused. The positive button opens the system
     * app-details settings screen for the fixed package name, so the user can grant permissions
     * there by hand.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A permission counts as denied when its result is anything but PERMISSION_GRANTED; one
        // denial out of the three is enough to take the fail path.
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (requestCode == 100) {
            if (deniedPermissions.size() > 0) {
                openAlbumFail();
            } else {
                openAlbum();
            }
        } else if (requestCode == 101) {
            if (deniedPermissions.size() > 0) {
                openCameraFail();
            } else {
                openCamera();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through with no action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PZ:
                    // file holds the target set in openCamera, where the camera wrote the photo.
                    // It is compressed with isPz true, so the full-size shot is deleted once a
                    // separate compressed copy exists.
                    if (file != null) {
                        try {
                            File fileNew;
                            if (TextUtils.isEmpty(nowPath)) {
                                fileNew = new File(fileCamera, new Date().getTime() + ".jpg");
                            } else {
                                fileNew = new File(fileCamera, nowPath + ".jpg");
                            }
                            LogUtils.d("===file:", "==file:" + file.getTotalSpace());
                            compressPicString(file.getAbsolutePath(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PHOTO_XC:
                    if (data != null) {
                        // The picked content URI is turned into a file path; an empty path shows
                        // an error toast and stops here.
                        Uri uri = data.getData();
                        File fileNew;
                        if (TextUtils.isEmpty(nowPath)) {
                            fileNew = new File(fileCamera, new Date().getTime() + ".jpg");
                        } else {
                            fileNew = new File(fileCamera, nowPath + ".jpg");
                        }

                        final String pathHead = ABFileUtil.getUriToFilePath(mContext, uri);
                        if (TextUtils.isEmpty(pathHead)) {
                            showToast("获取图片路径出错");
                            return;
                        }
                        // isPz is false, so the user's own gallery image is never deleted after
                        // compression.
                        compressPicString(pathHead, false);
                    }
                    break;
                case PHOTO_CJ:

                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same permission check as the album path, but it requests with code 101, so a grant opens the
     * camera and a refusal shows the camera failure dialog.
     */
    protected void selectCamera() {
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage));
            dialog.setPositiveButton(getString(R.string.pickerview_submit),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionGen.needPermission(ABPhotoActivity.this, 101,
                                            PERMISSIONS);
                                }
                            }).setNegativeButton(getString(R.string.permission_cancel),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
        } else {
            openCamera();
        }
    }


    @PermissionSuccess(requestCode = 101)
    public void openCamera() {
        try {
            // Named by the current time in milliseconds, so each shot gets a fresh name. It is
            // kept in a field because with EXTRA_OUTPUT the camera writes to the given URI, and
            // the result intent need not carry the file.
            file = new File(fileCamera, new Date().getTime() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PHOTO_PZ);
        } catch (Exception e) {
            // Any failure here is only logged; the user sees no message and no camera opens.
            LogUtils.d("===selectCamera():", "==Exception:" + e.toString());
        }
    }

    /**
     * Camera counterpart of openAlbumFail, triggered by code 101; the settings button leads to the
     * same app-details screen.
     */
    @PermissionFail(requestCode = 101)
    public void openCameraFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    protected void selectAlbum() {
        // The 101 passed here is ignored by setPermission, which requests with code 100, so this
        // path opens the album.
        setPermission(101);
    }

    /**
     * 利用第三方Luban对图片进行压缩，保存到本地
     *
     * @param photos 原图path
     * @param isPz   是否是拍照，是则需要删除原图
     */
    private void compressPicString(final String photos, final boolean isPz) {
        // An empty path stops before Luban is started, so selectPhotoPathResult is not called.
        if (TextUtils.isEmpty(photos)) {
            showToast("获取图片路径出错");
            return;
        }

        // ignoreBy(150) sets Luban's size threshold in KB, below which an image is passed on
        // uncompressed. Output is written into fileCamera, and the filter keeps GIFs and empty
        // paths out of compression.
        Luban.with(this)
                .load(photos)
                .ignoreBy(150)
                .setTargetDir(fileCamera.getAbsolutePath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    // The name set via setNowPath is used when present; otherwise the output name
                    // is the MD5 of the source path in base 32 plus .jpg, so the same source path
                    // always yields the same file name.
                    @Override
                    public String rename(String filePath) {
                        if (!TextUtils.isEmpty(nowPath)) {
                            return nowPath + ".jpg";
                        }
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            return new BigInteger(1, md.digest()).toString(32) + ".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // If MD5 is not available, the listener returns an empty name.
                        return "";
                    }
                }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // 压缩开始前调用
            }

            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                LogUtils.d("存储后的图片路径：" + file.getAbsolutePath() + "============file.length()::" + file.length());
                // The subclass receives the output file before any deletion happens. When Luban
                // passes an image on untouched, that file is the source itself.
                selectPhotoPathResult(file);
                // 拍照得到的原图在压缩后删除; a small shot that the compressor hands on as it is stays
                if (isPz && !file.getAbsolutePath().equals(new File(photos).getAbsolutePath())) {
                    FileUtil.deleteSingleFile(photos);
                    return;
                }
            }

            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
                showToast("图片处理出错");
            }
        }).launch();//启动压缩

    }
}
