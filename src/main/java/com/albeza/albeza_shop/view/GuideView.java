/*
 * Built only through Builder, which writes the options into a new overlay. show then attaches the
 * overlay to the activity's decor view, and hide removes it from its parent. Layout and drawing
 * both use targetCenter, which is the target's window position minus the overlay's own. That keeps
 * the clear circle and the guide view on the target wherever the overlay sits.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A first-use hint laid over the whole screen: the screen is dimmed with the background colour
 * except a circle of the given radius around the target view, and the custom guide view sits at
 * the given side of that circle. Touches stop at the overlay until hide().
 */
public class GuideView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int[] targetLocation = new int[2];
    private final int[] selfLocation = new int[2];
    private View targetView;
    private View customGuideView;
    private int radius;
    private int bgColor = 0xCC000000;
    private Direction direction = Direction.LEFT_BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this is cleared, and the dimming is drawn there.
        setWillNotDraw(false);
    }

    public void show() {
        // Showing twice is ignored, and only an activity has a decor view to attach to.
        if (getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // After hide the guide view is still this overlay's child, so a later show does not add it
        // again.
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The centre of the target in this overlay's coordinates. */
    private float[] targetCenter() {
        if (targetView == null) {
            // With no target, the circle and the guide centre on the overlay.
            return new float[]{getWidth() / 2f, getHeight() / 2f};
        }
        targetView.getLocationInWindow(targetLocation);
        getLocationInWindow(selfLocation);
        return new float[]{targetLocation[0] - selfLocation[0] + targetView.getWidth() / 2f,
                targetLocation[1] - selfLocation[1] + targetView.getHeight() / 2f};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (customGuideView == null) {
            return;
        }
        float[] c = targetCenter();
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        // LEFT_BOTTOM: the guide ends at the circle's centre line and starts below it.
        int x = (int) Math.max(0, Math.min(getWidth() - w, c[0] - w));
        // x and y are clamped to keep the guide on screen, and set to 0 when it is wider or taller
        // than the overlay. E.g. overlay 1080 x 1920, centre (500, 400), radius 80 and guide 200 x
        // 100 give x = 300, y = 480.
        int y = (int) Math.max(0, Math.min(getHeight() - h, c[1] + radius));
        customGuideView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] c = targetCenter();
        path.reset();
        // Inverse filling paints everything outside the added circle, so the target shows through
        // undimmed.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        if (shape == MyShape.CIRCULAR) {
            path.addCircle(c[0], c[1], radius, Path.Direction.CW);
        }
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps from reaching the screen below while the hint is shown.
        return true;
    }

    public enum Direction {
        LEFT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR
    }

    public static class Builder {
        private final GuideView guideView;

        /**
         * The builder holds the only GuideView it makes, and build returns that same instance each
         * time.
         */
        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
