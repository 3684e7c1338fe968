/*
 * Keeps the bubble's window position in ABConfig.screenWidth (x) and ABConfig.screenHeight (y). A
 * drag writes the new spot there, and updateViewPosition copies it into the window's layout
 * params. setParams must be given the params the window was added with before dragging does
 * anything.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ABConfig;

/**
 * The floating 客服 button shown over a screen through the window manager. It is dragged with
 * the finger; where it is left is kept in ABConfig, so the next screen shows it at the same spot.
 */
public class CustomerView extends LinearLayout {
    /**
     * Side of the bubble in pixels (56 dp), set by each constructor call so callers can size the
     * window from it.
     */
    public static int viewWidth;
    public static int viewHeight;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams mParams;
    private float downRawX, downRawY;
    private int downX, downY;

    public CustomerView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        TextView bubble = new TextView(context);
        bubble.setText("客服");
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(14);
        bubble.setGravity(Gravity.CENTER);
        bubble.setBackgroundResource(R.drawable.customer_view_bg);
        addView(bubble, new LayoutParams(size, size));
        viewWidth = size;
        viewHeight = size;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /** Moves the window to the position kept in ABConfig. */
    public void updateViewPosition() {
        // Without params there is no window position to change.
        if (mParams == null) {
            return;
        }
        mParams.x = (int) ABConfig.screenWidth;
        mParams.y = (int) ABConfig.screenHeight;
        // Only a view already added to the window manager can be relaid out, so before that the
        // position is only stored.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParams == null) {
            return super.onTouchEvent(event);
        }
        // DOWN records the finger's screen position and the window's position. Each MOVE sets the
        // window to the start plus the finger's travel; e.g. window (100, 200), finger down at
        // (150, 260) and now at (190, 230) gives (140, 170).
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = mParams.x;
                downY = mParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                ABConfig.screenWidth = downX + (int) (event.getRawX() - downRawX);
                ABConfig.screenHeight = downY + (int) (event.getRawY() - downRawY);
                updateViewPosition();
                break;
            default:
                break;
        }
        // Every event is consumed, so the drag keeps receiving MOVE events.
        return true;
    }
}
