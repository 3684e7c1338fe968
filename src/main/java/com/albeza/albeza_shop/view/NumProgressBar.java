/*
 * onDraw splits the width inside the padding into a red filled part, the percent text and a grey
 * rest. The text's width and two gaps are taken out first, so only the track grows with progress.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills to its progress (0 to 100) with the percent written after the filled part.
 */
public class NumProgressBar extends View {
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public NumProgressBar(Context context) {
        this(context, null);
    }

    public NumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, e.g. 130 shows 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is one line of text plus the vertical padding.
        int h = (int) (paint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float gap = paint.getTextSize() / 3;
        float left = getPaddingLeft();
        // E.g. 300 px wide, no padding, text size 30 and "50%" 45 wide: gap 10, track 235, filled
        // end 117.5, text at 127.5, grey from 182.5 to 300.
        float track = getWidth() - getPaddingRight() - left - textWidth - gap * 2;
        float cy = getHeight() / 2f;
        float barHeight = paint.getTextSize() / 3;
        float reached = left + track * progress / 100f;

        paint.setColor(Color.parseColor("#FF5A5F"));
        rect.set(left, cy - barHeight / 2, reached, cy + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        // Subtracting the mean of descent and ascent centres the text on the bar.
        canvas.drawText(text, reached + gap, cy - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.parseColor("#E0E0E0"));
        rect.set(reached + textWidth + gap * 2, cy - barHeight / 2, getWidth() - getPaddingRight(), cy + barHeight / 2);
        // At 100% the grey part has no width and is skipped.
        if (rect.width() > 0) {
            canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        }
    }
}
