/*
 * Base activity that can float a small CustomerView over its content through the WindowManager.
 * Subclasses opt in by overriding isShowCustomView, which is false by default. The view is added
 * in onResume and removed in onPause, so it is visible only while the activity is in the
 * foreground.
 */
package com.albeza.albeza_shop.application;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.WindowManager;

import com.albeza.albeza_shop.view.CustomerView;
import com.albeza.shop_library.utils.ABConfig;

public abstract class ABBaseActivity extends FragmentActivity {

    /**
     * Null whenever no overlay is attached; onPause resets it so the next onResume builds a fresh
     * view.
     */
    CustomerView smallWindow;
    WindowManager windowManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate because both onResume and onPause use it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isShowCustomView()) {
            // Normally true on every resume, since onPause nulls the view; the else branch runs
            // only if the view is still attached.
            if (smallWindow == null) {
                // The screen size is cached in ABConfig statics, with -1f meaning not yet
                // measured, so it is computed once and shared by all activities. For example, a
                // 1080x1920 display gives width 1080 and height 1920*2/3 = 1280.
                if (ABConfig.screenHeight == -1f){
                    ABConfig.screenHeight = windowManager.getDefaultDisplay().getHeight() * 2 / 3;
                    ABConfig.screenWidth = windowManager.getDefaultDisplay().getWidth();
                }
                smallWindow = new CustomerView(this);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.format = PixelFormat.RGBA_8888;
                // The activity underneath keeps key focus and still receives touches outside the
                // overlay.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Makes x and y offsets from the top-left corner; here that means x = screen width
                // and y = two thirds of the height.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.width = CustomerView.viewWidth;
                params.height = CustomerView.viewHeight;
                params.x = (int) ABConfig.screenWidth;
                params.y = (int) ABConfig.screenHeight;
                smallWindow.setParams(params);
                windowManager.addView(smallWindow, params);
            } else {
                smallWindow.updateViewPosition();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (isShowCustomView()) {
            if (smallWindow != null) {
                // The window must be removed before the activity leaves the foreground, and
                // nulling the view lets the next onResume add a new one.
                windowManager.removeView(smallWindow);
                smallWindow = null;
            }
        }
    }

    /**
     * Checked in both onResume and onPause, so an override must return the same value for both
     * calls, or an added view is never removed.
     */
    public boolean isShowCustomView(){
        return false;
    }
}
