/*
 * A wheel drawn by hand. Its state is the selected index plus offset, the pixels the wheel is
 * dragged away from that row. onDraw places item i at center + (i - selected) * row + offset.
 * onTouchEvent adds finger movement to offset and turns each half row crossed into a change of
 * selection, calling selecting for each one. On release or cancel the offset snaps to zero and
 * endSelect reports the row. setDefault also reports through endSelect; setData does not.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: five rows show, the middle one is the selection. Dragging turns the wheel
 * (selecting is told each row passed) and it settles on the nearest row (endSelect).
 */
public class ScrollerNumberPicker extends View {
    /**
     * Number of rows the measured height is sized to hold.
     */
    private static final int SHOW_COUNT = 5;
    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;
    /**
     * Kept between -row/2 and +row/2 after each move, so the selected row is always the one
     * nearest the center.
     */
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Resets to the first row without calling the listener.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // An out-of-range index, including any index when data is empty, is ignored with no
        // callback.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
            if (onSelectListener != null) {
                onSelectListener.endSelect(selected, data.get(selected));
            }
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        // Returns "" when data is empty, where get would throw.
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private float rowHeight() {
        // At 16 sp and a scaledDensity of 2 the text is 32 px, so a row is 76.8 px and five rows
        // need 384 px.
        return paint.getTextSize() * 2.4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the five-row height unless the parent's spec is smaller or exact.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * SHOW_COUNT), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float center = getHeight() / 2f;
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawLine(0, center - row / 2, getWidth(), center - row / 2, paint);
        canvas.drawLine(0, center + row / 2, getWidth(), center + row / 2, paint);
        // Shifts the baseline so each text is centred vertically on its row's y.
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            // Example: with selected 3, item 5, row 76.8 and offset -10, the text sits 153.6 - 10
            // = 143.6 px below the center.
            float y = center + (i - selected) * row + offset;
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            paint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(data.get(i), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed when empty; returning before the switch keeps
        // data.get(selected) from running on an empty list.
        if (data.isEmpty()) {
            return true;
        }
        float row = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Whole rows dragged past move the selection; the rest stays as offset.
                while (offset > row / 2 && selected > 0) {
                    offset -= row;
                    selected--;
                    selecting();
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    offset += row;
                    selected++;
                    selecting();
                }
                // At either end of the list the loops stop, so this clamp keeps the wheel from
                // being dragged more than half a row past the first or last item.
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling or animation: the selection was already settled during the moves, so
                // release only removes the partial offset.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void selecting() {
        if (onSelectListener != null) {
            onSelectListener.selecting(selected, data.get(selected));
        }
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
