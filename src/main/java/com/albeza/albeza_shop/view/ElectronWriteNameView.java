/*
 * Each stroke is built in a Path while the finger moves and is drawn live over the bitmap in
 * onDraw. On release the path is painted into the bitmap through its canvas, the path is cleared
 * and the stroke count goes up. addInk keeps the box around every touched point, which isSignOk
 * compares with the pad size. cleanSignStatus wipes the bitmap, the path and that box.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature pad: strokes of the finger are drawn in black on white into a bitmap of the
 * given size. intNum counts the strokes; a signature is accepted once it has a stroke and its
 * ink spans at least a tenth of the pad's width or height.
 */
public class ElectronWriteNameView extends View {
    /** 已书写的笔画数 */
    public int intNum = 0;
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF inkBounds = new RectF();
    private boolean hasInk;
    private float lastX, lastY;

    public ElectronWriteNameView(Context context, int width, int height) {
        super(context);
        // createBitmap rejects a width or height of 0 or less, so each side is at least one pixel.
        bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        cleanSignStatus();
    }

    /** 清除签名 */
    public void cleanSignStatus() {
        canvas.drawColor(Color.WHITE);
        path.reset();
        inkBounds.setEmpty();
        hasInk = false;
        invalidate();
    }

    /** 签名书写是否正确 */
    public boolean isSignOk() {
        // E.g. a 600 x 300 pad needs ink 60 wide or 30 tall, so a stroke 40 wide and 35 tall
        // passes on its height.
        return intNum > 0 && hasInk && (inkBounds.width() >= bitmap.getWidth() / 10f
                || inkBounds.height() >= bitmap.getHeight() / 10f);
    }

    /** The signature drawn so far. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the bitmap's size, within whatever the parent allows.
        setMeasuredDimension(resolveSize(bitmap.getWidth(), widthMeasureSpec), resolveSize(bitmap.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawBitmap(bitmap, 0, 0, null);
        // The stroke still under the finger exists only in path, so it is drawn on top here until
        // release commits it.
        c.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                addInk(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint between the previous and current touch, with the previous
                // touch as control point, which smooths the line between samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                addInk(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                addInk(x, y);
                // Committing to the bitmap before the reset keeps the stroke once path is emptied.
                canvas.drawPath(path, paint);
                path.reset();
                intNum++;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addInk(float x, float y) {
        if (!hasInk) {
            // The first point sets a zero-size box; later points widen it.
            inkBounds.set(x, y, x, y);
            hasInk = true;
        } else {
            inkBounds.union(x, y);
        }
    }
}
