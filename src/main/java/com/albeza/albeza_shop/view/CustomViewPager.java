/*
 * Sizes the pager to its tallest loaded page. onMeasure measures each child page with no height
 * limit and keeps the largest height. It then tells any listener set through setIGetViewHeight,
 * and hands the pager's own measuring an exact height of that size.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its tallest page; it reports that height to its listener.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Null until set. Once set, it gets the height on every measure pass that finds a page taller
     * than zero.
     */
    private IGetViewHeightListener iGetViewHeight;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIGetViewHeight(IGetViewHeightListener listener) {
        this.iGetViewHeight = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its full content height; e.g. pages of 300 and 450
            // pixels give 450.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            if (iGetViewHeight != null) {
                iGetViewHeight.getViewHeight(height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface IGetViewHeightListener {
        void getViewHeight(int height);
    }
}
