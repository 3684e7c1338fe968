/*
 * Web page tab that loads one fixed partner page into an X5WebView and opens every link the page
 * navigates to in a separate WebViewBVActivity. The title for that activity comes from the link
 * itself when the link carries the tempTitle marker; otherwise the service center string is used.
 * initView finds the views, and eventOnClick sets up the listeners and the load, so it depends on
 * mWebView and titleBar already being set.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewFragment;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.Map;

public class LifeHtmlFragment  extends BaseX5WebViewFragment {

    private TitleBar titleBar;
    X5WebView mWebView;
    Map<String,String> extraHeaders;
    String url;
    String jinRongURL = "http://open.partner.example/bank-open/wx/creditcard!visa_application.action?orgId=YOUR_ORG_ID&source=h5";
    String loadTypeFlag = "epay/appdownload?type=Android";
    String loadApkFlag = "epay/upload/app";

    String tempTitle = "yfbTitle";
    /**
     * 指定启动的包名、类名
     */
    String albezaLoanPackage = "cn.albeza.credit";
    String lanucherAct = "cn.albeza.credit.activity.SplashActivity";
    Intent mIntent = null;
    private String tempURL="";


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life_html;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setShowLeft(View.INVISIBLE);
        mWebView = (X5WebView) getViewById(R.id.x5webView);
    }

    /**
     * Hands the base class the web view found in initView, so it returns null until initView has
     * run.
     */
    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        // The start page is always jinRongURL; url is overwritten here on every setup.
        url = jinRongURL;
        titleBar.setTitleText(getString(R.string.service_center));

        WebSettings settings = mWebView.getSettings();
        // Lays the page out at its own viewport width and zooms out so that the whole width fits
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        /**
         * 拦截URL跳转
         */
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("此时响应的url=" + url);
                // Each intercepted navigation goes to parseLoadURL, which starts a new activity
                // for each link.
                parseLoadURL(url);

            }
        });
        /**
         * webview变化时的监听
         */
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onTitle(String title) {

            }

            @Override
            public void onProgressChange(WebView view, int p) {
            }

            @Override
            public void onPageFinish(WebView view) {

            }
        });
        // loadUrl starts loading without waiting for the page, so the logged time covers only the
        // call itself, not the page load.
        long start=System.currentTimeMillis();
        mWebView.loadUrl(url);
        long end =System.currentTimeMillis();
        LogUtils.d("x5webview cost time: "+ (end-start));
    }


    /**
     *  解析mWebView中的 url数据，根据url打开对应的页面
     * @param url 要打开的地址
     */
    private void parseLoadURL(String url){

        // Uses the first occurrence of the marker and skips 9 characters, one more than the 8 in
        // yfbTitle, so the marker and the character after it are dropped. For a link ending in
        // yfbTitle=Hello%20Pay the title becomes Hello Pay, and anything after that point,
        // including later parameters, is taken as title.
        if(url.contains(tempTitle)){
            //如果是自带顶部标题布局
            String title = url.substring(url.indexOf(tempTitle)+9);
            bundle = new Bundle();
            try {
                //在URL中获取标题中的内容，进行URLDecoader解码
                bundle.putString("title", URLDecoder.decode(title, "utf-8"));
            } catch (Exception e) {
                // If decoding fails, the title key is left unset in the bundle, while the full
                // link is still passed as url.
                e.printStackTrace();
            }
            bundle.putString("url", url);
            ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class,bundle, -1);
        }else{

            // Links without the marker open with the fixed service center title.
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.service_center));
            bundle.putString("url", url);
            ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class,bundle, -1);
        }
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog still showing once the fragment is torn down.
        super.onDestroy();
        dismissProgressDialog();
    }


    /**
     * 自定义WebView监听器， 在其中处理 WebView的下载监听
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Hands the download link to whichever app handles ACTION_VIEW for it; startActivity
            // throws ActivityNotFoundException if no app can.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

}
