/*
 * Opens a URL in an external browsable app, doing nothing for empty input and showing a toast when
 * no app can handle it.
 */
package com.albeza.albeza_shop.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 用系统浏览器打开链接（网页中的下载链接交给浏览器处理）。
 */
public class BrowserUtils {

	public static void openBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Required when the context is not an Activity, such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可用的浏览器", Toast.LENGTH_SHORT).show();
		}
	}
}
