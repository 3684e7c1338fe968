package com.albeza.albeza_shop.view;

import com.albeza.albeza_shop.application.BaseActivity;

/**
 * The X5 web core preload that MyApplication starts: the work is BaseActivity.AdvanceLoadX5Service's
 * (QbSdk.initX5Environment when the service is created), started under this name.
 */
public class WebViewPreLoadService extends BaseActivity.AdvanceLoadX5Service {
}
