/*
 * A WebView subclass that draws its own thin horizontal progress bar, handles link clicks in its
 * own WebViewClient, and reports page events through onXWebViewListener. The constructor adds the
 * progress bar as a child, installs the client and the chrome client, and then applies the
 * settings. Link clicks go through shouldOverrideUrlLoading: it hands payment and messaging
 * schemes to other apps, can block all further loading, and loads http links itself with a Referer
 * header taken from the shared referer field. onPageStarted appends each started URL to
 * listHistory, and the chrome client drives the progress bar and the progress and title callbacks.
 */
package com.albeza.albeza_shop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.shop_library.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @params : onXWebViewListener可回调web页面加载完成，进度变化，title内容
 */

public class CommonWebView extends WebView {

    private static final String TAG = "XWebview";

    private ProgressBar progressbar; // 加载进度条
    /**
     * Height in pixels for the progress bar's layout params. It is read only in the constructor,
     * so changing it later has no effect.
     */
    private int progressHeight = 3;// 进度条高度
    private TextView title;//标题
    private onXWebViewListener onXWebViewListener;// 页面加载监听器

    private onOverrideUrlListener onOverrideUrlListener;// 链接跳转监听器
    /**
     * Grows by one entry for each started page, and nothing here removes entries. getListHistory
     * returns this same list, so callers see later additions.
     */
    private List<String> listHistory = new ArrayList<>();
    private boolean noNeedLoadMore = false;//为true时点击链接不再加载，直接返回true
    /**
     * Sent as the Referer header on the next link that shouldOverrideUrlLoading loads, then
     * replaced by that link's URL. It stays empty until the first such load or a setReferer call.
     */
    private String referer = "";

    /**
     * 获取webview的浏览历史
     */
    public List<String> getListHistory() {
        return listHistory;
    }


    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public CommonWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setBackgroundColor(85621);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Placed at x 0, y 0 and as wide as the web view, so the bar lies over the top edge of the
        // page.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, progressHeight, 0, 0));
        addView(progressbar);
        // client and chromeClient are field initializers, which run before this constructor body,
        // so both objects already exist here.
        this.setWebViewClient(client);
        this.setWebChromeClient(chromeClient);
        initWebViewSettings(context);
    }

    private void initWebViewSettings(Context context) {
        // Several settings are set more than once, and the later call decides the value: cache
        // mode ends as LOAD_DEFAULT and wide viewport ends as false.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);//允许加载javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);//不支持缩放
        settings.setBuiltInZoomControls(true);//内置放大缩小控件
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);

        // 启用DOM storage，可使用js中的window.localStorage存储数据
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath("/data/data");
        settings.setJavaScriptEnabled(true);
        settings.supportMultipleWindows();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setNeedInitialFocus(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName("utf-8");
        //设置缓存地址
        settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());

    }

    /**
     * 为WEBVIEW添加监听
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener is told about every clicked URL first, but what it does has no effect
            // on this method's return value.
            if (onOverrideUrlListener != null){
                onOverrideUrlListener.shouldOverrideUrlLoading(view,url);
            }

            LogUtils.d("此时响应的url="+url);
            //如果跳转微信支付或支付宝，则自动跳转相应的APP。
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin") || url.startsWith("wechat") || url.startsWith("mqqapi") || url.startsWith("mqqwpa") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    getContext().startActivity(new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // When this flag is set, every other link is swallowed: returning true tells the
            // WebView the URL was handled, so nothing loads.
            if (noNeedLoadMore){
                return true;
            }else {
                // The link is loaded here so that the Referer header can be added. Example: with
                // referer empty, a click on A loads A with an empty Referer and stores A; a later
                // click on B loads B with Referer A.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                } else {
                    // Other schemes fall back to the default WebViewClient handling.
                    return super.shouldOverrideUrlLoading(view,url);
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, with no exception for any host.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for each page start, so revisiting a URL adds it again.
            listHistory.add(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {


            // A listener can receive onPageFinish from here and again from the chrome client's
            // delayed callback at progress 100.
            if (onXWebViewListener!=null){
                onXWebViewListener.onPageFinish(view);
            }

            super.onPageFinished(view, url);
        }

    };

    /**
     * 监听WEB网页加载进度与Title
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(final WebView webView, int newProgress) {
            // At 100 the bar is filled, then hidden and reset after 300 ms, so the full bar shows
            // briefly. The next progress value below 100 makes the bar visible again.
            if (newProgress == 100) {
                progressbar.setProgress(100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(GONE);
                        progressbar.setProgress(0);
                        if (onXWebViewListener != null) {
                            onXWebViewListener.onPageFinish(webView);
                        }
                    }
                }, 300);

            } else {
                if (progressbar.getVisibility() == GONE) {
                    progressbar.setVisibility(VISIBLE);
                }

                progressbar.setProgress(newProgress);
            }
            // Called for every progress value, including 100, independently of the delayed hide
            // above.
            if (onXWebViewListener != null) {
                onXWebViewListener.onProgressChange(webView, newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String t) {
            super.onReceivedTitle(view, t);

            if (onXWebViewListener != null) {
                onXWebViewListener.onTitle(t);
            }
        }
    };



    /**
     * 设置网页加载完成，进度变化，title内容回调
     */
    public void setOnXWebViewListener(onXWebViewListener listener) {
        this.onXWebViewListener = listener;
    }

    public boolean isNoNeedLoadMore() {
        return noNeedLoadMore;
    }

    public void setNoNeedLoadMore(boolean noNeedLoadMore) {
        this.noNeedLoadMore = noNeedLoadMore;
    }

    /**
     * WEB网页加载完成，进度变化，title内容回调
     */
    public interface onXWebViewListener {
        void onPageFinish(WebView webView);

        void onProgressChange(WebView webView, int newProgress);

        void onTitle(String title);
    }


    //链接跳转时回调
    public interface onOverrideUrlListener {
        void shouldOverrideUrlLoading(WebView view, String url);
    }


}
