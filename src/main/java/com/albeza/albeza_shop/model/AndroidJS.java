package com.albeza.albeza_shop.model;

/** What a web page may call through the "AndroidJS" object that WebViewActivity adds to its WebView. */
public interface AndroidJS {
    void downloadAndroidApk(String url);
}
