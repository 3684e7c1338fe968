package com.albeza.albeza_shop.utils.lfutils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * The overlay of the ID-card scan: the preview is dimmed outside the card frame, the frame is
 * outlined, and the icon of the side to scan is drawn at the given point.
 */
public class LFFrontCustomView extends View {
    public int screenWidth;
    public int screenHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Rect apertureRect;
    private Bitmap icon;
    private int iconX, iconY;

    public LFFrontCustomView(Context context) {
        super(context);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setCameraApertureRect(Rect rect) {
        this.apertureRect = rect;
        invalidate();
    }

    /** Shows the icon with its top left at (x, y). */
    public void refreshIcon(Bitmap bitmap, int x, int y) {
        this.icon = bitmap;
        this.iconX = x;
        this.iconY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (apertureRect != null) {
            path.reset();
            path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            path.addRect(apertureRect.left, apertureRect.top, apertureRect.right, apertureRect.bottom, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(apertureRect, paint);
        }
        if (icon != null) {
            canvas.drawBitmap(icon, iconX, iconY, null);
        }
    }
}
