/*
 * Base activity for the Tencent X5 WebView that saves a long-pressed image once storage and camera
 * permissions are granted. Each long press calls setPermission, which goes straight to
 * getPermissionSuccess if everything is held; otherwise a dialog lets the user start a
 * PermissionGen request under code 100. onRequestPermissionsResult ignores empty results, shows
 * the settings dialog on any refusal, and otherwise calls getPermissionSuccess. That method reads
 * the X5 hit test and, for images only, opens a sheet that saves the image. Subclasses supply the
 * view through getX5WebView.
 */
package com.albeza.albeza_shop.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.BrowserUtils;
import com.albeza.albeza_shop.utils.WebViewImageLongSaveBuilder;
import com.albeza.albeza_shop.view.ActionSheetDialog;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * desc : 动态权限基类
 */
public abstract class BaseX5WebViewAct extends BaseActivity {
    /**
     * hasPermissions must see all three permissions granted before the dialog is skipped, and this
     * same array is what gets requested.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Hooks up the long-press handler, so getX5WebView must already return the view when this
     * runs.
     */
    @Override
    protected void eventOnClick() {
        setWebImageLongClickListener();
    }

    /**
     * 通过URL下载APK
     *
     * @param downloadUrl 下载链接
     */
    protected boolean downloadAPKFromUrl(@NonNull String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl) && URLUtil.isNetworkUrl(downloadUrl)) {
            if (downloadUrl.endsWith(".apk")) {
                BrowserUtils.openBrowser(mContext, downloadUrl);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 为整个WebView设置长按的监听，包括图片
     */
    protected void setWebImageLongClickListener() {
        // A long press anywhere on the X5 view triggers the permission flow; whether an image was
        // pressed is decided later, in getPermissionSuccess.
        getX5WebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setPermission();
                // Returning false keeps the event unconsumed, so the X5 view's own long-press
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 权限配置
     */
    protected void setPermission() {
        try {
            // With every permission already granted, the dialog is skipped and the image check
            // runs right away.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 100 here must stay the same as in the annotations below and in the
                        // switch case that handles the result.
                        PermissionGen.needPermission(BaseX5WebViewAct.this, 100, PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    // Cancel does nothing beyond what the dialog itself does, so no request is
                    // made.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                getPermissionSuccess();
            }
        } catch (Exception e) {
            // Failures while checking permissions or showing the dialog are printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }

    /**
     * PermissionGen calls this for a granted request 100, and the direct path and the results
     * handler call it as well.
     */
    @PermissionSuccess(requestCode = 100)
    public void getPermissionSuccess() {
        // Uses the X5 SDK's HitTestResult, so the type constants compared below are that SDK's,
        // not the platform's.
        WebView.HitTestResult result = getX5WebView().getHitTestResult();
        if (null != result) {
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // For an image, or an image inside a link, the extra string is passed on as the
                // URL to save.
                showDialog(result.getExtra());
            }
        }
    }

    /**
     * Shown when request 100 has at least one refusal; its positive button leads to the system
     * settings.
     */
    @PermissionFail(requestCode = 100)
    public void getPermissionFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Points the app-details settings screen at the package named in this literal.
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null);
                intent.setData(uri);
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
        // An empty grantResults array leaves this list empty; that interrupted request is ignored below.
        List<String> mPerList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Indexes permissions with the grantResults index, relying on the two arrays being
                // parallel.
                mPerList.add(permissions[i]);
            }
        }
        switch (requestCode) {
            case 100://如果有权限被拒绝，设置权限
                if (grantResults.length == 0) {
                    break;
                }
                // With results present, one refusal is enough for the fail dialog; otherwise all
                // were granted and the image check runs.
                if (mPerList.size() > 0) {
                    getPermissionFail();
                } else {
                    getPermissionSuccess();
                }
                break;
        }
    }
    //保存图片对话框
    private void showDialog(final String url) {
        // The sheet is built on the activity itself, and back or a tap outside dismisses it.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存到相册", R.color.color_56B9F0, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The builder saves the image from the URL, and its callback shows
                        // whichever message it returns as a toast.
                        WebViewImageLongSaveBuilder.with(mContext)
                                .setURL(url)
                                .setResultCallBack(new WebViewImageLongSaveBuilder.ResultCallBack() {
                                    @Override
                                    public void onSucceed(final String msg) {
                                        BaseX5WebViewAct.this.showToast(msg);
                                    }

                                    @Override
                                    public void onFailure(final String errMsg) {
                                        BaseX5WebViewAct.this.showToast(errMsg);
                                    }
                                })
                                .build()
                                .saveImageToGallery();
                    }
                }).show();
    }
    /**
     * Subclasses return the X5WebView that receives the long-press listener and supplies the hit
     * test.
     */
    abstract protected X5WebView getX5WebView();
}
