/*
 * Hosts a WebView for a page whose URL and title come from the launch bundle, and the exact title
 * string decides what the title bar's right button does: save a screenshot, close, restore a
 * preference or return home. initView reads the bundle and wires the title bar. eventOnClick,
 * which relies on the views initView found, configures the WebView, installs the chrome, page and
 * download clients plus a JavaScript bridge, and loads the URL. Navigations are filtered in
 * shouldOverrideUrlLoading, which hands special links to other activities, the dialer or external
 * apps. File inputs go through a permission check, an image picker and onActivityResult, which
 * answer whichever upload callback is pending, while a separate path downloads an APK on a worker
 * thread and reports progress through a Handler into a notification.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;
import android.widget.ScrollView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseWebViewAct;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

public class WebViewActivity extends BaseWebViewAct {

    /**
     * 文件选择
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * 添加通知的ID
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * 通知下载成功的状态
     */
    public static final int NOTIFICATION_PROGRESS_SUCCEED = 17;
    /**
     * 通知进度的条状态
     */
    public static final int NOTIFICATION_PROGRESS_UPDATE = 16;
    /**
     * 通知下载失败的状态
     */
    public static final int NOTIFICATION_PROGRESS_FAILED = 18;
    /**
     * Target of the APK download, shared by the worker thread that writes it and the handler that
     * installs or deletes it; chosen once when the class loads.
     */
    static File cacheFile;// APK缓存文件
    static boolean down = false;// 是否处于下载状态

    /**
     * Content length reported by the connection; it is -1 when the server gives none, and then no
     * progress messages are sent.
     */
    private long mFileSize;// 文件总大小

    /**
     * Custom notification layout whose text and progress bar are rewritten on every progress
     * message.
     */
    private RemoteViews mRemoteViews;
    private Notification mNotification;// 通知实体类
    private NotificationManager mNotificationManager;// 通知管理者

    static {
        // External storage is used when mounted, otherwise the application's cache directory from
        // the image loader library; the path stays fixed for the life of the process.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza" + File.separator + "xmsd.apk");// APK缓存路径
        } else {
            cacheFile = new File(StorageUtils.getCacheDirectory(
                    MyApplication.getInstance()).getPath(), "xmsd.apk");
        }
    }

    Intent mIntent;
    TitleBar titleBar;

    WebView mWebView;
    String url;
    String tempUrl;
    /**
     * Pending callback from the single-URI chooser hook; each callback must be answered, possibly
     * with null, before the page can pick a file again.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    private int mStatus;

    /**
     * Checked together before opening the image picker; if any one is missing, setPermission shows
     * its explanation dialog first.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    String title;

    /**
     * True until the first page finishes loading; for the enterprise title it tracks whether the
     * view is back on its first page, which decides whether the save button shows (see
     * onPageFinished and both back handlers).
     */
    private boolean isFirst = true;
    /**
     * Read from the bundle for the credit-card title only; reSetShowZXKF writes it back to the
     * customerkey preference when the page is left.
     */
    boolean isHasOpenKF = false;
    boolean isNeedOpenKF = false;
    String tag;
    /**
     * Holds the WebView drawing cache captured by the save button.
     */
    Bitmap bitmap;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history only steps the WebView back and consumes the key, so the activity
        // stays open.
        if ((event.getKeyCode() == event.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
                if (isFirst) {

                } else {
                    // Returning from a later page to the first one: show the save button again (0
                    // is View.VISIBLE) and mark the first page so onPageFinished leaves it shown.
                    titleBar.setShowRight(0);
                    isFirst = true;
                }
            }

            mWebView.goBack();
            return true;
        }
        // No history left: restore the preference or redirect according to the title before the
        // superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reSetShowZXKF();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        url = bundle.getString("url");
        LogUtils.d("url:" + url);
        mWebView = getViewById(R.id.webView);
        titleBar = getViewById(R.id.title_bar);
        // For the swipe result title the bar shows the bundle's text value instead of the title
        // itself.
        if (TextUtils.equals(mContext.getString(R.string.swiper_result), bundle.getString("title"))) {
            titleBar.setTitleText(bundle.getString("text"));
        } else {
            titleBar.setTitleText(bundle.getString("title"));
        }

        titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);
        // Needed so the save button's getDrawingCache call returns a bitmap of the page.
        mWebView.setDrawingCacheEnabled(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onKeyDown: go back if possible, otherwise leave through reSetShowZXKF
                // and finish.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
                        if (isFirst) {

                        } else {
                            titleBar.setShowRight(0);
                            isFirst = true;
                        }
                    }
                } else {
                    reSetShowZXKF();
                    finish();
                }
            }
        });
        // The title picks one of five right-button setups; comparisons are exact, so a title
        // matching none gets the plain close button.
        if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title"))) {
            titleBar.setShowRight(0);
            titleBar.setRightTextView("保存");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        titleBar.setEnabled(false);
                        showToast("保存中，请稍等");
                        // The capture is shrunk to roughly 400 KB of JPEG and then written as PNG;
                        // savePic rethrows I/O errors unchecked, and they land in the catch below.
                        bitmap = mWebView.getDrawingCache();
                        savePic(compressImage(bitmap));
                        showToast("保存成功");
                        titleBar.setEnabled(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("保存失败");
                    }
                }
            });
        } else if (TextUtils.equals("扫码收款", bundle.getString("title"))) {
            titleBar.setShowRight(View.GONE);
        } else if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
            // Both flags default to false when absent; if online service is not needed, the
            // preference is switched off at once and reSetShowZXKF restores it on exit.
            isHasOpenKF = bundle.getBoolean("isHasOpenKF", false);
            isNeedOpenKF = bundle.getBoolean("isNeedOpenKF", false);
            if (!isNeedOpenKF) {
                LogUtils.d("---------------------关闭在线客服");
                PreferenceUtils.saveParam("customerkey", false);
            }
            titleBar.setShowRight(0);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View view) {
                    reSetShowZXKF();
                    finish();
                }
            });
        } else if (TextUtils.equals(mContext.getString(R.string.swiper_result), bundle.getString("title"))) {
            titleBar.setShowRight(0);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only calls reSetShowZXKF, which for this title starts HomeActivity with
                    // CLEAR_TOP rather than calling finish here.
                    reSetShowZXKF();
                }
            });
        } else {
            titleBar.setShowRight(0);
            titleBar.setRightTextView("关闭");
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        // App-private directory named database, used as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context. MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        // 启用Dom storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Every load bypasses the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, mixed content is blocked by default; this lets HTTPS pages load HTTP
            // resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Two titles keep the default layout; every other title is laid out as a single column.
        if (!"帮助中心".equals(bundle.getString("title")) && !"金融".equals(bundle.getString("title"))) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        // Shown before loading and dismissed by onProgressChanged once progress reaches 80.
        showProgressDialog(); //显示对话框
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress of 80 or more counts as loaded; later callbacks dismiss again and, for
                // one specific host in the URL, repeat the notice toast.
                if (newProgress >= 80) {
                    dismissProgressDialog();
                    if (url.contains("guangguang.net")) {
                        showToast("暂时只支持建行信用卡申请，申请地区仅限深圳");
                    }
                }

            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Hidden hook that older WebViews call for file inputs; it is not an override and
                // is found only by its signature. The callback waits for the picker result or a
                // cancel path.
                uploadFile = valueCallback;
                setPermission();
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback will be answered later, from
                // onActivityResultAboveL or cleanUploadMessage.
                uploadFiles = filePathCallback;
                setPermission();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                tempUrl = str;
                // downloadAPKFromUrl from the base class gets first refusal; true means it handled
                // the link.
                if (downloadAPKFromUrl(str)) {
                    return true;
                } else if (str.contains("platformapi/startApp") || (str.contains("weixin://") && !str.contains("&client=client"))) {
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, so intent: URIs become full intents;
                        // adding BROWSABLE and clearing the component restrict the target to
                        // activities that accept browsable links. Any failure, such as no app to
                        // handle it, is only logged and the link is swallowed.
                        mIntent = Intent.parseUri(str, 1);
                        mIntent.addCategory("android.intent.category.BROWSABLE");
                        mIntent.setComponent(null);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (str.contains("closePayment")) {
                    // Returns to HomeActivity, clearing everything above it, and closes this page.
                    mIntent = new Intent(mContext, HomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else if (str.contains("tel:")) {
                    // Without CALL_PHONE the user is sent to the app details settings for the
                    // package name given here; with it, a confirmation dialog offers the call.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请先设置拨打电话权限");
                        mIntent = new Intent();
                        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        mIntent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                        startActivity(mIntent);
                    } else {
                        showHelpDialog(str);
                    }

                } else if (str.contains("&client=client")) {
                    int TetailContent = str.indexOf("&client=client");
                    String qrCodeIP = str.substring(0, TetailContent);
                    String TetailContentStr = str.substring(TetailContent + 15);
                    String payNameStr = "";
                    String amountStr = "";
                    try {

                        // Expects payName first and amount second; a missing second part throws,
                        // is logged, and leaves amount empty while payName keeps any value already
                        // read.
                        String[] content = TetailContentStr.split("&");

                        String TetailContentStrPayName = content[0];
                        int lenPayName = TetailContentStrPayName.indexOf("payName=");
                        payNameStr = TetailContentStrPayName.substring(lenPayName + 8);

                        String TetailContentStrAmount = content[1];
                        int lenAmount = TetailContentStrAmount.indexOf("amount=");
                        amountStr = TetailContentStrAmount.substring(lenAmount + 7);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("settleMent", "4");
                    bundle.putString("gatherCode", "");
                    bundle.putString("ip", "");
                    bundle.putString("qrcodeurl", qrCodeIP);
                    try {
                        // Falls back to the undecoded text if decoding fails.
                        bundle.putString("payName", URLDecoder.decode(payNameStr, "utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        bundle.putString("payName", payNameStr);
                    }
                    bundle.putString("amount", amountStr);
                    // A code for one order (the page gave it an amount): its payment's push opens the result.
                    String orderNoStr = Uri.parse(qrCodeIP).getQueryParameter("orderNo");
                    if (!TextUtils.isEmpty(orderNoStr)) {
                        bundle.putString("orderNo", orderNoStr);
                    }
                    goActivity(WechatDebitActivity.class, bundle);
                } else if (str.contains("&consumeType=payment")) {//直接扫对方二维码，输入金额
                    // The whole URL goes to the capture screen, where the amount is entered.
                    Bundle bundle = new Bundle();
                    bundle.putString("ip", "");
                    bundle.putString("qrcodeurl", str);
                    goActivity(CaptureWechatAliPayActivity.class, bundle);
                } else {
                    // Any other link loads in this WebView; every branch returns true, so the
                    // WebView never navigates on its own.
                    view.loadUrl(str);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // On the enterprise page, any page after the first hides the save button.
                if (mContext.getResources().getString(R.string.we_enterprise).equals(bundle.getString("title")) && !isFirst) {
                    titleBar.setShowRight(View.GONE);
                } else if (url.contains("/#/shuakafuwu/")) {
                    mIntent = new Intent(mContext, HomeActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else if (url.contains("tel:")) {
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请先设置拨打电话权限");
                        mIntent = new Intent();
                        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        mIntent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                        startActivity(mIntent);
                    } else {
                        showHelpDialog(url);
                    }
                }
                // Set after every page, so true is seen only on the first load or after a back
                // handler has flagged the return to the first page.
                isFirst = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // Exposed to page scripts under the name AndroidJS; only the JavascriptInterface method
        // downloadAndroidApk is callable, and it asks for confirmation before calling downLoadApp.
        mWebView.addJavascriptInterface(new AndroidJS() {
            @Override
            @JavascriptInterface
            public void downloadAndroidApk(final String url) {
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitles("温馨提示");
                dialog.setMessage("是否下载小蜜速贷");
                dialog.setNegativeButton("再想想", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("马上下载", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadApp(url);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                LogUtils.d("downLoad : onResponse = " + url);
            }
        }, "AndroidJS");//与js交互,js 调java
        try {
            // The URL is passed through OkHttpClientManager.changeUrl first; an exception there
            // leaves the page unloaded and is only logged.
            mWebView.loadUrl(OkHttpClientManager.getInstance().changeUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the page is left. For the credit-card title it writes isHasOpenKF back to the
     * customerkey preference, undoing the switch-off in initView; for the swipe result title it
     * starts HomeActivity with CLEAR_TOP; other titles do nothing.
     */
    private void reSetShowZXKF() {
        if (TextUtils.equals(getString(R.string.credit_card_mrg), bundle.getString("title"))) {
            if (isHasOpenKF) {
                PreferenceUtils.saveParam("customerkey", true);
            } else {
                PreferenceUtils.saveParam("customerkey", false);
            }
        } else if (TextUtils.equals(mContext.getString(R.string.swiper_result), bundle.getString("title"))) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Any download the page starts is handed to an external viewer for the URL instead of being
     * fetched here.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            mIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // State and caches are cleared before destroy, which comes last because the view is
        // unusable afterwards; the dialog is dismissed before the superclass tears down.
        mWebView.freeMemory();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 下载app，在通知栏显示下载进度
     */
    public void downLoadApp(String downloadUrl) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        // The builder path runs from Jelly Bean on; the custom layout below is attached to this
        // notification on each progress update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification = new Notification.Builder(this).setContentTitle("小蜜速贷APP").setSmallIcon(R.mipmap.icon_xmsd).build();// 上滑显示出来的
        }
        mRemoteViews = new RemoteViews(getPackageName(),R.layout.down_notification);
        mRemoteViews.setImageViewResource(R.id.id_download_icon, R.mipmap.icon_xmsd);
        mRemoteViews.setTextViewText(R.id.id_download_title, "小蜜速贷APP");

        // Bound to the thread calling downLoadApp, here the dialog click on the main thread; the
        // worker thread only posts messages, and all notification and install work happens here.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case NOTIFICATION_PROGRESS_UPDATE:// 通知状态 - 更新进度条
                        final int progress = (Integer) message.obj;
                        mRemoteViews.setTextViewText(R.id.id_download_textview, "下载中 : " + progress + " %");
                        mRemoteViews.setProgressBar(R.id.id_download_progressbar, 100, progress, false);// 第二个参数为进度条总进度,第三个参数为当前的进度,第四个参数为是否使用模糊不清
                        // The content view is reassigned each time so notify redraws with the new
                        // text and bar.
                        mNotification.contentView = mRemoteViews;
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        break;
                    case NOTIFICATION_PROGRESS_SUCCEED:// 通知状态 - 已下载完成
                        // Opens the package installer on the finished file, then cancels the
                        // progress notification.
                        mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setDataAndType(Uri.fromFile(cacheFile), "application/vnd.android.package-archive");// 安装app
                        mContext.startActivity(mIntent);
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;
                    case NOTIFICATION_PROGRESS_FAILED:// 通知状态 - 下载失败
                        // A failed download deletes the partial file and removes the notification.
                        ABFileUtil.deleteFile(cacheFile);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                    default:
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                FileOutputStream outPut = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    mFileSize = connection.getContentLength();
                    inputStream = connection.getInputStream();
                    if (null != inputStream) {// 如果链接成功则将文件保存至本地缓存目录中
                        // Any earlier download is replaced by a fresh empty file.
                        if (cacheFile.exists()) {// 如果文件已经存在则删除重新创建
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        outPut = new FileOutputStream(cacheFile);
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        int total_len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {// 开始读取数据
                            outPut.write(buffer, 0, len);
                            total_len = total_len + len;
                            if (mFileSize > 0) {
                                // The 100L makes the product a long, so large files do not
                                // overflow int; e.g. 512,000 of 2,048,000 bytes gives 25. A
                                // message is sent for every read buffer, even when the percentage
                                // has not changed.
                                int progress = (int) (total_len * 100L / mFileSize);
                                // 发送Handler消息
                                Message msg = handler.obtainMessage();
                                msg.what = NOTIFICATION_PROGRESS_UPDATE;
                                msg.obj = progress;
                                LogUtils.d("progress : onResponse = " + progress + "%");
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    outPut.flush();
                    if (null != outPut) {
                        outPut.close();
                    }
                    // Reached after the stream ends; this message triggers the install.
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_SUCCEED);
                } catch (IOException e) {
                    LogUtils.d("IOException : onResponse = " + e.toString());
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_FAILED);
                    e.printStackTrace();
                } finally {
                    OkHttpClientManager.closeQuietly(inputStream);
                    OkHttpClientManager.closeQuietly(outPut);
                }
            }
        }.start();
    }


    /**
     * 获取一个 View 的缓存视图
     */
    public Bitmap getBitmapByView(ScrollView view) {
        // Height is the sum of the children's heights, so the bitmap covers the whole scroll
        // content, not just the visible part; each child gets a white background because RGB_565
        // has no alpha channel.
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
            view.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }



    public Bitmap compressImage(Bitmap image) {  //压缩也要在图片处理前
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division: 410,000 bytes gives 400 and stops, 420,000 gives 410 and loops. The
        // first pass inside the loop reuses quality 100, so qualities run 100, 100, 90, 80 and so
        // on until the output fits.
        while (baos.toByteArray().length / 1024 > 400) {  //循环判断如果压缩后图片是否大于400kb,大于继续压缩
            baos.reset();//重置baos即让下一次写入的覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            options -= 10;//图片质量每次减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//将压缩后的图片保存到ByteArrayInputStream中
        // Decoding yields a bitmap carrying the JPEG loss; its size in memory depends on
        // dimensions, not on the compressed size.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//将ByteArrayInputStream数据生成图片
        return bitmap;
    }

    public String savePic(Bitmap bmp) {
        // Names the file by the current time to the second, so two saves within one second write
        // to the same path.
        SimpleDateFormat tFormatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);//定义格式，不显示毫秒
        File file = new File("/sdcard/albeza_shop");
        if (!file.isDirectory()) {
            try {
                // mkdir creates only the last level, and its result is not checked.
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = file + "/" + tFormatter.format(new Date()) + ".png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument has no effect; the broadcast afterwards
            // asks the media scanner to index the new file.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
            WebViewActivity.this.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return path;
    }

    /**
     * 检测是否安装支付宝
     *
     * @param context
     * @return true 或false
     */
    public boolean isAlipayAvilible(Context context) {
        // Walks every installed package and returns true on an exact match with the given package
        // name; false when the list is null or nothing matches.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.eg.android.AlipayGphone")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openImageChooserActivity() {
        // Single-selection picker limited to images; the result returns to onActivityResult under
        // FILE_CHOOSER_RESULT_CODE.
        Intent appIntent = new Intent(Intent.ACTION_GET_CONTENT);
        appIntent.addCategory(Intent.CATEGORY_OPENABLE);
        appIntent.setType("image/*"); //filetype
        Intent target = Intent.createChooser(appIntent, "Image Chooser");
        startActivityForResult(target, FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant result to PermissionGen, which calls goNextStep or openAlbumFail
        // according to request code 100.
        PermissionGen.onRequestPermissionsResult(WebViewActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void setPermission() {
        try {
            // With any permission missing, a non-cancelable dialog explains why; confirming
            // requests them with code 100 and declining answers the pending file input with null.
            // With all granted, the picker opens directly.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionGen.needPermission(WebViewActivity.this, 100, PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cleanUploadMessage();
                    }
                }).show();
            } else {
                goNextStep();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Answers whichever callback is pending with null and drops it, so the page sees a cancelled
     * choice and can open the chooser again.
     */
    private void cleanUploadMessage() {
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        } else if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
    }

    /**
     * Called directly when permissions are already granted, and by PermissionGen after a grant for
     * code 100.
     */
    @PermissionSuccess(requestCode = 100)
    public void goNextStep() {
        openImageChooserActivity();
    }

    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {

        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(getString(R.string.permission_setting), new OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanUploadMessage();
                Intent mIntent = new Intent();
                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivity(mIntent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanUploadMessage();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is pending, for example after a cancel path already answered; return without
            // reading the result.
            if (null == uploadFile && uploadFiles == null) return;
            // Null on cancel or missing data; used only by the single-URI callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadFiles != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadFile != null) {
                uploadFile.onReceiveValue(result);
                uploadFile = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFiles == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive through ClipData; a single pick sets the data string,
                // which then replaces the array with one URI. On cancel results stays null,
                // meaning no selection.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Must run exactly once per chooser request; clearing the field marks it answered.
        uploadFiles.onReceiveValue(results);
        uploadFiles = null;
    }

    private void showHelpDialog(final String phone) {
        // substring(4) drops the tel: prefix for display, e.g. tel:4001234567 shows 4001234567,
        // while the call intent uses the full URI. The negative button's handler does nothing
        // itself.
        new CustomDialog(mContext).setTitles("联系我们").setMessage("客服电话:" + phone.substring(4) + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
                .setPositiveButton("确认", new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                mContext.startActivity(mIntent);
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }


}
