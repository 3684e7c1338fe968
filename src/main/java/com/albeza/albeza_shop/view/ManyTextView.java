package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text of many lines: it wraps and grows with its text, from the top left.
 */
public class ManyTextView extends TextView {

    public ManyTextView(Context context) {
        this(context, null);
    }

    public ManyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(false);
        setMaxLines(Integer.MAX_VALUE);
        setGravity(Gravity.TOP | Gravity.LEFT);
    }
}
