/*
 * Shows an amount by counting up to it. A ValueAnimator runs from 0 to the amount over one second,
 * and each frame is written as text with two decimals.
 */
package com.albeza.albeza_shop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A money text that counts up from 0 to its amount.
 */
public class AnimationTextView extends TextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public AnimationTextView(Context context) {
        super(context);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts the text up to the amount, shown with two decimals.
     */
    public void setTextAnimation(float amount) {
        // Cancelling the previous run keeps two animators from writing the text in turn.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, amount);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.CHINA fixes the decimal point as ".". For 12.5 the last frame shows
                // "12.50", and earlier frames show smaller values.
                setText(String.format(Locale.CHINA, "%.2f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
