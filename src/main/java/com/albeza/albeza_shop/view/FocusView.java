/*
 * Draws from one state field that the camera screen sets through the draw methods. drawDown marks
 * the tap, drawUp starts focusing at the reported point and drawFocusReault colours the ring.
 * drawZoomRect swaps to the zoom number, and clearDraw or interruptMouseUp remove the marks. Each
 * call stores its values and redraws, and onDraw paints only what the current state needs.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The camera preview's focus marks: a white ring where the finger goes down, which shrinks on
 * release while the camera focuses and turns green or red with the result; during a pinch the
 * zoom level is shown in the middle instead.
 */
public class FocusView extends View {
    private static final int STATE_NONE = 0;
    private static final int STATE_DOWN = 1;
    private static final int STATE_FOCUSING = 2;
    private static final int STATE_RESULT = 3;
    private static final int STATE_ZOOM = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the focusing ring, 36 dp in pixels; the ring under the finger is drawn at one and
     * a half times this.
     */
    private final float ring;
    private int state = STATE_NONE;
    private float x, y;
    private boolean success;
    private float zoom;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = 36 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void drawDown(float x, float y) {
        this.x = x;
        this.y = y;
        state = STATE_DOWN;
        invalidate();
    }

    public void drawUp(PointF point) {
        // A null point keeps the spot from drawDown.
        if (point != null) {
            x = point.x;
            y = point.y;
        }
        state = STATE_FOCUSING;
        invalidate();
    }

    public void drawFocusReault(boolean success) {
        this.success = success;
        state = STATE_RESULT;
        invalidate();
    }

    public void drawZoomRect(float zoom) {
        this.zoom = zoom;
        state = STATE_ZOOM;
        invalidate();
    }

    /** A second finger came down: the tap ring is dropped. */
    public void interruptMouseUp() {
        // Only the ring still under a finger is removed; a focusing or result ring stays.
        if (state == STATE_DOWN) {
            clearDraw();
        }
    }

    public void clearDraw() {
        state = STATE_NONE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case STATE_DOWN:
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, ring * 1.5f, paint);
                break;
            case STATE_FOCUSING:
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, ring, paint);
                break;
            case STATE_RESULT:
                paint.setColor(success ? Color.GREEN : Color.RED);
                canvas.drawCircle(x, y, ring, paint);
                break;
            case STATE_ZOOM:
                paint.setColor(Color.WHITE);
                // The paint is shared with the rings, so text is drawn filled and the stroke style
                // is put back afterwards.
                paint.setStyle(Paint.Style.FILL);
                // %.0f shows the zoom rounded to a whole number, e.g. 2.6 as 3, centred in the
                // view.
                canvas.drawText(String.format(Locale.CHINA, "%.0f", zoom), getWidth() / 2f, getHeight() / 2f, paint);
                paint.setStyle(Paint.Style.STROKE);
                break;
            default:
                break;
        }
    }
}
