// Stand-in for com.whos.swiperefreshandload.view.SwipeRefreshLayout, a pull-to-refresh and
// pull-to-load layout from a local library module that no registry serves. It wraps one content
// view (its first child in XML): pulled down at its top and let go past the header it refreshes,
// pulled up at its bottom and let go past the footer it loads more, as the mode allows. The
// header and footer are text lines over a strip in the four colours given to setColor.
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** Which pulls the layout answers: refresh from the top, load from the bottom, both or none. */
    public enum Mode {
        BOTH, PULL_FROM_START, PULL_FROM_END, DISABLED
    }

    private View content;
    private final Indicator header;
    private final Indicator footer;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean loadNoFull;
    private boolean refreshing;
    private boolean loading;
    /** How far the content is moved: down (header shown) when positive, up (footer shown) when negative. */
    private int offset;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Indicator(context);
        footer = new Indicator(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        settle();
    }

    /** The wrapped view: the first child that is not the header or footer. */
    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Colour resource ids of the four parts of the progress strip. */
    public void setColor(int color1, int color2, int color3, int color4) {
        int[] colors = {color1, color2, color3, color4};
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getResources().getColor(colors[i]);
        }
        header.colors = colors;
        footer.colors = colors;
        header.invalidate();
        footer.invalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** With true, a pull up loads more even when the content does not fill the layout. */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    /** Shows or closes the refreshing header; like a finished pull, but without calling onRefresh. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        loading = loading && !refreshing;
        settle();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or closes the loading footer, without calling onLoad. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        refreshing = refreshing && !loading;
        settle();
    }

    public boolean isLoading() {
        return loading;
    }

    private boolean canRefresh() {
        return mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
    }

    private boolean canLoad() {
        if (!(mode == Mode.BOTH || mode == Mode.PULL_FROM_END) || content() == null) {
            return false;
        }
        boolean full = content.canScrollVertically(-1) || content.canScrollVertically(1);
        return loadNoFull || full;
    }

    private void settle() {
        offset = refreshing ? header.getMeasuredHeight() : loading ? -footer.getMeasuredHeight() : 0;
        header.setText(refreshing ? "正在刷新..." : "下拉刷新");
        footer.setText(loading ? "正在加载..." : "上拉加载更多");
        requestLayout();
    }

    private void drag(float distance) {
        int moved = (int) (distance / 2);
        if (moved > 0 && canRefresh()) {
            offset = moved;
            header.setText(moved >= header.getMeasuredHeight() ? "松开刷新" : "下拉刷新");
        } else if (moved < 0 && canLoad()) {
            offset = moved;
            footer.setText(-moved >= footer.getMeasuredHeight() ? "松开加载" : "上拉加载更多");
        } else {
            offset = 0;
        }
        requestLayout();
    }

    private void release() {
        if (offset > 0 && offset >= header.getMeasuredHeight()) {
            setRefreshing(true);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
            setLoading(true);
            if (loadListener != null) {
                loadListener.onLoad();
            }
        } else {
            settle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content() == null || refreshing || loading || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefresh() && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && canLoad() && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loading || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    drag(ev.getY() - downY);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(exactWidth, free);
        footer.measure(exactWidth, free);
        if (content() != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int shown = refreshing ? header.getMeasuredHeight() : loading ? -footer.getMeasuredHeight() : offset;
        header.layout(0, shown - header.getMeasuredHeight(), width, shown);
        if (content != null) {
            content.layout(0, shown, width, shown + height);
        }
        footer.layout(0, height + shown, width, height + shown + footer.getMeasuredHeight());
    }

    /** A text line with the colour strip drawn along its bottom edge. */
    private static class Indicator extends TextView {
        int[] colors = {Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED};
        private final Paint paint = new Paint();
        private final int strip;

        Indicator(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            strip = (int) (3 * density);
            int padding = (int) (14 * density);
            setPadding(0, padding, 0, padding + strip);
            setGravity(Gravity.CENTER);
            setTextColor(Color.DKGRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int part = getWidth() / colors.length;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(i * part, getHeight() - strip, i == colors.length - 1 ? getWidth() : (i + 1) * part, getHeight(), paint);
            }
        }
    }
}
