/*
 * Hosts web pages in the X5 (tbs) WebView with JavaScript, DOM storage and databases on, and
 * passes the engine's callbacks to two optional listeners. The WebViewClient hands wallet-app
 * schemes to the system as ACTION_VIEW intents, gives other links to the override listener when
 * one is set, and reports finished pages. The WebChromeClient reports progress and titles.
 * Listeners are read when each callback fires, so setting them after construction still takes
 * effect.
 */
package com.albeza.albeza_shop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.albeza.shop_library.log.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 (tbs) counterpart of {@link CommonWebView}: same wallet-app hand-off and the same two
 * listeners, typed on the X5 WebView that its pages run in.
 * @params : onXWebViewListener可回调web页面加载完成，进度变化，title内容
 */
public class X5WebView extends WebView {

    private onXWebViewListener onXWebViewListener;// 页面加载监听器
    private onOverrideUrlListener onOverrideUrlListener;// 链接跳转监听器

    public X5WebView(Context context) {
        // Passes null attrs so that both constructors apply the same clients and settings.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // client and chromeClient are set by their field initializers, which Java runs right after
        // super(...) returns, so they are not null here.
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("此时响应的url=" + url);
            //如果跳转微信支付或支付宝，则自动跳转相应的APP。
            if (url.startsWith("weixin") || url.startsWith("wechat") || url.startsWith("mqqapi") || url.startsWith("mqqwpa") || url.startsWith("alipay")) {
                try {
                    // When no installed app handles the scheme, startActivity throws
                    // ActivityNotFoundException, which is caught below.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True even after a failed hand-off, so the WebView never tries to load these
                // schemes as pages.
                return true;
            }
            // A set listener decides what the link opens; without one the page follows it.
            if (onOverrideUrlListener != null) {
                onOverrideUrlListener.shouldOverrideUrlLoading(view, url);
                return true;
            }
            // False lets the X5 engine load the url itself.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Null-checked because no listener is required; the page still loads without one.
            if (onXWebViewListener != null) {
                onXWebViewListener.onPageFinish(view);
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (onXWebViewListener != null) {
                onXWebViewListener.onProgressChange(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (onXWebViewListener != null) {
                onXWebViewListener.onTitle(title);
            }
        }
    };

    /**
     * 设置网页加载完成，进度变化，title内容回调
     */
    public void setOnXWebViewListener(onXWebViewListener listener) {
        this.onXWebViewListener = listener;
    }

    /**
     * 设置链接跳转回调，设置后由回调决定链接的去向
     */
    public void setOnOverrideUrlListener(onOverrideUrlListener listener) {
        this.onOverrideUrlListener = listener;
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
