/*
 * Both touch overrides return false while enbleSliding is off, so the pager neither takes touches
 * from its pages nor drags.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class NoSlidingViewPager extends ViewPager {
    private boolean enbleSliding = true;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnbleSliding(boolean enbleSliding) {
        this.enbleSliding = enbleSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, the && skips ViewPager's own handling entirely, so no drag state
        // starts.
        return enbleSliding && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enbleSliding && super.onTouchEvent(ev);
    }
}
