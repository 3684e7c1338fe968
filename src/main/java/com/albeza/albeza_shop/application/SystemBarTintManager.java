/*
 * Draws a coloured strip behind the translucent status bar by adding a plain View, as tall as the
 * system status bar, to the top of the window's DecorView. The strip starts hidden, and callers
 * enable it and set its background.
 */
package com.albeza.albeza_shop.application;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 透明状态栏（FLAG_TRANSLUCENT_STATUS）下给状态栏着色：在窗口的 DecorView 顶部放一块与状态栏等高的视图。
 */
public class SystemBarTintManager {
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window window = activity.getWindow();
		ViewGroup decorView = (ViewGroup) window.getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		// Hidden until setStatusBarTintEnabled(true) is called, so creating the manager alone
		// changes nothing on screen.
		statusBarTintView.setVisibility(View.GONE);
		// Below KitKat the view is never attached, so the two setters still run but have no
		// visible effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			decorView.addView(statusBarTintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}

	private static int getStatusBarHeight(Activity activity) {
		// Looks up the platform's own status_bar_height dimension; an id of 0 means it was not
		// found, which gives a zero-height strip.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
