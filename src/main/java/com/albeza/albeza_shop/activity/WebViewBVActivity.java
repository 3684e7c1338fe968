/*
 * Opens the "url" from the launch bundle in an X5WebView, sending that same url as the Referer
 * header. The bundle's "title" takes priority over the page title. Every navigated URL goes
 * through the inherited downloadAPKFromUrl first and is loaded in the view only when that call
 * returns false. The left title button and the back key step back through history before closing.
 * The right "关闭" button closes the screen, opening LoginActivity first when key_flag marks an
 * advert entry. onDestroy clears the view's data and destroys it.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewAct;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewBVActivity extends BaseX5WebViewAct {
    X5WebView mWebView;
    private String url;
    private String title;
    private String flag;//表明是否是广告页进入的
    private TitleBar titleBar;

    @Override
    protected void initView() {

        url = bundle.getString("url");
        title = bundle.getString("title");
        LogUtils.d("url:"+url);
        mWebView= (X5WebView) getViewById(R.id.x5webView);
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setTitleText(title);
        titleBar.setLeftResource(R.drawable.titlebar_back_bg_select);
        titleBar.setShowRight(0);
        titleBar.setRightTextView("关闭");

        flag =  bundle.getString("key_flag");
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是点击广告后返回的
                if(flag != null && !TextUtils.isEmpty(flag) && TextUtils.equals("advert_lanacher_flag",flag)){
                    goActivity(LoginActivity.class);
                }
                finish();
            }
        });
        WebSettings websettings = mWebView.getSettings();
        // Together, these make the page lay out at its declared viewport width and zoom out to fit
        // the screen.
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url="+url);
                // Pages that downloadAPKFromUrl does not take over load in this same view, not in
                // an outside browser.
                if(!downloadAPKFromUrl(url)){
                    view.loadUrl(url);
                }

            }

        });


        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {

            @Override
            public void onTitle(String title) {
                // The page title is used only when the bundle title is null or empty.
                if(!TextUtils.isEmpty(WebViewBVActivity.this.title)){
                    titleBar.setTitleText(WebViewBVActivity.this.title);
                }else{
                    titleBar.setTitleText(title);
                }
            }

            @Override
            public void onProgressChange(WebView view, int newProgress) {

            }

            @Override
            public void onPageFinish(WebView view) {

            }
        });

        // 指定请求页面的refer
        extraHeaders = new HashMap<String, String>();
        // The Referer header applies only to this first load; later loads through
        // view.loadUrl(url) send no extra headers.
        extraHeaders.put("Referer", url);
        mWebView.loadUrl(url, extraHeaders);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {

                // Applies the same history-first rule as the back key in onKeyDown.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
        });

    }
    Map<String, String> extraHeaders;
    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }
    @Override
    protected void eventOnClick() {
        super.eventOnClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Other keys, and back with no history left, go to the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Data, history, cache and child views are cleared before destroy, since the view cannot
        // be used afterwards; the dialog is dismissed before super.onDestroy.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_x5;
    }
}
