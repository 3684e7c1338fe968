/*
 * Shows the merchant entry agreement from the url in the bundle. Pressing the apply button returns
 * the bundle's bp_id and bp_type to the caller. Every in-page link loads inside the WebView, a
 * progress dialog covers each page load, and the back key steps back through the WebView history
 * before leaving the screen.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 入驻商家协议
 */

public class IntoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private Button applyBtn;
    private Intent intent;
    private String url,bp_id,bp_type;
    private boolean isApply = false;
    @Override
    protected void initView() {
        url = bundle.getString("url");
        bp_id = bundle.getString("bp_id");
        bp_type = bundle.getString("bp_type");
        webView = getViewById(R.id.webView_into_details);
        applyBtn = getViewById(R.id.btn_into_apply);
    }

    @Override
    protected void eventOnClick() {

        applyBtn.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript, window opening and database storage are turned on before the first load so
        // the agreement page can use them.
        settings.setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown on every page start, redirects included, and dismissed in onPageFinished.
                showProgressDialog(mContext.getResources().getString(R.string.network_loading));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });
        webView.loadUrl(url);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_details;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 是否触发按键为back键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // 判断WebView是否能够后退页面
            if ((webView != null) && webView.canGoBack()) {
                webView.goBack(); // 返回上一层

                return true;
            } else {
                // With no web history left, back falls through to the normal handling and closes
                // the screen without setting a result.
                return super.dispatchKeyEvent(event);
            }

        }

        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onClick(View v) {
        isApply = true;

        intent = new Intent();
        // The result keys are bpid and type, not the bundle's bp_id and bp_type; the caller reads
        // them from the RESULT_OK intent.
        intent.putExtra("bpid",bp_id);
        intent.putExtra("type",bp_type);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }
}
