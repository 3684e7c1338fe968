/*
 * Tabs for a ViewPager. Each title is an equally weighted TextView, and the underline is drawn in
 * dispatchDraw after the titles, at lineOffset measured in tabs. setViewPager registers a page
 * listener: onPageScrolled moves lineOffset continuously, and onPageSelected recolours the titles
 * through select. All three pager callbacks are also forwarded to the PageChangeListener, which
 * may be set before or after setViewPager. setTitles and setViewPager can come in either order,
 * because setTitles colours titles from the stored selected index.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager: one title per page, the current one coloured and underlined by a line
 * that follows the swipe. Tapping a title opens its page; page changes are passed on to the
 * listener.
 */
public class SimpleViewPagerIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#3F8EF5");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setTitles runs, so no underline is drawn before then.
     */
    private String[] titles = new String[0];
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;
    /**
     * Tab position as a fraction: 1.5 puts the line halfway between tabs 1 and 2.
     */
    private float lineOffset;
    private int selected;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setTitles(String[] titles) {
        // Titles are kept because their count sets each tab's width in dispatchDraw.
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            // Uses the stored selection, so titles set after setViewPager still colour the current
            // page.
            tv.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // A tap only moves the pager; recolouring follows through onPageSelected.
                        // Without a pager, taps do nothing.
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager pager, int position) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: position 1 with positionOffset 0.25 puts the line at 1.25 tabs.
                lineOffset = position + positionOffset;
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        pager.setCurrentItem(position);
        // select runs directly so the titles and line match the start page even if the pager
        // reports no page change for it.
        select(position);
    }

    private void select(int position) {
        selected = position;
        lineOffset = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        // Example: 400 px wide with 4 titles gives tabs of 100 px; at lineOffset 1 the line runs
        // from 125 to 175, the middle half of the tab.
        float tab = getWidth() / (float) titles.length;
        // Raised by half the stroke so the line's full thickness stays inside the view.
        float y = getHeight() - paint.getStrokeWidth() / 2;
        canvas.drawLine(lineOffset * tab + tab / 4, y, lineOffset * tab + tab * 3 / 4, y, paint);
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
