/*
 * Shows an update prompt and, once the user accepts, downloads the new installer package and
 * launches the system installer. The static fields verDesc, downFlag and downloadUrl are read but
 * never assigned in this class, so they must be filled before doNewVersionUpdate is called. A
 * downFlag of "2" makes the prompt and the progress dialog non-cancelable, which forces the
 * update, while "1" lets the user skip the update or cancel the download. downFile starts a worker
 * thread that writes the package to cacheFile and reports to a Handler by message code: 0 for
 * progress, 1 for install and 2 for cancel or failure. The static down flag is how the cancel
 * button stops that copy loop.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 版本更新的工具类
 */
public class AppUpdateUtil {

    /**
     * Set to true when a download starts and to false by the cancel button; the worker thread
     * checks it after every read, and its final value decides whether message 1 (install) or
     * message 2 (delete) is sent.
     */
    static boolean down;
    /**安装包*/
    static File cacheFile;

    /**
     * Appended to the prompt text and used as the message of the download dialog.
     */
    public static String verDesc = "";
    /**
     * "2" means a forced update and "1" an optional one; with any other value the prompt is shown
     * without the buttons or listener being set here.
     */
    public static String downFlag = "";
    /**
     * Read by the worker thread in downFile when it fetches the package.
     */
    public static String downloadUrl = "";
    public static String riskVpnMsg="请勿使用代理VPN登录";

    /**
     * 取消更新的点击回调
     */
    public interface OnCancelClickCallback {
        /**
         * Called only from the optional-update prompt's negative button, and it receives the
         * clicked view.
         */
        void OnCancelEvent(View view);
    }


    /**
     * 执行版本更新操作
     *
     */
    public static void doNewVersionUpdate(final Context mContext) {
        // This overload has no cancel callback; it is also used to show the prompt again after a
        // forced download fails.
        doNewVersionUpdate(mContext, null);
    }

    /**
     * 执行版本更新操作
     *
     */
    public static void doNewVersionUpdate(final Context mContext, final OnCancelClickCallback onCancelClickCallback) {
        LogUtils.d("doNewVersionUpdate");
        final CommomDialog dialog = CommomDialog.with(mContext);
        dialog.setTitle("更新提示")
                .setMessage("发现新版本,是否立即更新？\n" + verDesc)
                .setMessageGravity(Gravity.LEFT);
        // The forced branch hides the negative button and blocks cancel, so starting the download
        // is the only way to leave the prompt.
        if ("2".equals(downFlag)) {
            dialog.setCancelable(false);
            dialog.setNegativeVisible(false);
            dialog.setPositiveButton("立即体验");
            dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                @Override
                public void onPositiveClick(View v) {
                    downFile(mContext);
                }

                // This is empty because the negative button is hidden above.
                @Override
                public void onNegativeClick(View v) {
                }
            });
        } else if ("1".equals(downFlag)) {
            dialog.setPositiveButton("立即更新");
            dialog.setNegativeButton("暂不更新");
            dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                @Override
                public void onPositiveClick(View v) {
                    downFile(mContext);
                }

                @Override
                public void onNegativeClick(View v) {
                    // The callback is optional and is null when this is reached through the
                    // one-argument overload.
                    if (onCancelClickCallback != null) {
                        onCancelClickCallback.OnCancelEvent(v);
                    }
                }
            });
        }
        dialog.show();
    }


    /**
     * Builds a progress dialog, a Handler that updates it, and a worker thread that streams the
     * package; the dialog is dismissed by message 1 or 2, or by the install button on Android 8
     * and later.
     */
    private static void downFile(final Context mContext) {
        // This must be set before the thread starts; otherwise a false left by an earlier cancel
        // would stop the new download after its first read.
        down = true;
        View view = View.inflate(mContext, R.layout.app_update, null);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);

        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitles("更新提示").setMessage(verDesc).setView(view);
        if ("2".equals(downFlag)) {
            dialog.setCancelable(false);
        } else if ("1".equals(downFlag)) {
            // Cancel only clears down; the worker sees this at its next loop check, closes the
            // file and sends message 2, which dismisses the dialog and deletes the partial file.
            dialog.setOneButton(mContext.getResources().getString(R.string.cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            down = false;
                        }
                    });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The no-argument Handler binds to the looper of the thread calling downFile, which here
        // is the dialog click handler, so handleMessage can update the views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://更新进度读取
                        // msg.obj holds a boxed Long percentage; for example, 512 KB of 2048 KB
                        // arrives as 25.
                        long count = (Long) msg.obj;
                        progress.setProgress((int) count);
                        tv_progress.setText(count + "%");
                        break;
                    case 1: {//安装
                        //弹出安装界面
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        // From Android 7 a file Uri cannot be passed to another app, so the
                        // package is shared through a FileProvider with a read grant; the
                        // authority must match a provider declared as the package name plus
                        // ".fileprovider".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", cacheFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                //是否有安装未知应用的权限
                                boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                                // Without permission to install unknown apps, the install is
                                // deferred: the dialog gets an install button holding the prepared
                                // intent and the settings screen opens. The return skips the
                                // dismiss and start below, so the user can press the button after
                                // granting the permission.
                                if (!b) {
                                    dialog.setOneButton("安装",
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    mContext.startActivity(intent);
                                                    //如果是强制升级，则退出应用
                                                    if (mContext instanceof LoginActivity && "2".equals(downFlag)) {
                                                        UserData.removeUserInfo();
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                        System.exit(0);
                                                        ((Activity) mContext).finish();
                                                    }
                                                }
                                            });
                                    startInstallPermissionSettingActivity(mContext);
                                    return;
                                }
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(cacheFile), "application/vnd.android.package-archive");
                        }
                        dialog.dismiss();
                        mContext.startActivity(intent);
                        //如果是强制升级，则退出应用
                        if (mContext instanceof LoginActivity && "2".equals(downFlag)) {
                            UserData.removeUserInfo();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ((Activity) mContext).finish();
                        }
                        break;
                    }
                    // A cancel or a failure removes the partial file; a forced update has no other
                    // way forward, so the prompt is shown again.
                    case 2://删除（取消或下载失败）
                        dialog.dismiss();
                        ABFileUtil.deleteFile(cacheFile);
                        //强制升级下载失败时再次提示
                        if ("2".equals(downFlag)) {
                            doNewVersionUpdate(mContext);
                        }
                        break;
                }
            }
        };
        new Thread() {
            public void run() {
                try {
                    // This runs on the worker thread, and the response body supplies both the
                    // total length and the byte stream.
                    Response response = OkHttpClientManager.getAsyn(downloadUrl, downloadUrl);
                    //总文件大小
                    long max = response.body().contentLength();
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = null;
                    if (is != null) {
                        // From Android 7 the installer reads the package through the FileProvider, so it stays in the app's own cache.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator
                                    + "albeza"
                                    + File.separator + "albeza.apk");
                        } else {
                            // The cache directory is requested with external storage not
                            // preferred.
                            File cacheDir = StorageUtils.getCacheDirectory(MyApplication.getInstance(), false);
                            cacheFile = new File(cacheDir.getPath(), "albeza.apk");
                        }
                        if (!cacheFile.getParentFile().exists()) {
                            cacheFile.getParentFile().mkdirs();
                        }
                        // Any earlier package at the same path is deleted, so the new file starts
                        // empty.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        fos = new FileOutputStream(cacheFile);
                        byte[] b = new byte[1024];
                        long total = 0;
                        int len;
                        // down is checked after each read of up to 1024 bytes, so a cancel stops
                        // the copy within one buffer.
                        while ((len = is.read(b)) != -1 && down) {
                            total += len;
                            fos.write(b, 0, len);
                            if(max > 0) {
                                // Multiplying before dividing keeps the integer percentage
                                // accurate; for example, a total of 3,000,000 of a max of
                                // 4,000,000 gives 75.
                                long progress = total * 100 / max;
                                Message message = handler.obtainMessage();
                                message.what = 0;
                                message.obj = progress;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    // If the loop ends with down still true, the whole stream was read and the
                    // package is installed; a cancel leaves down false and sends 2.
                    if (down) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure during the fetch, the file setup or the write is reported as
                    // message 2.
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startInstallPermissionSettingActivity(Context context) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
