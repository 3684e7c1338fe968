/*
 * Shows a label and value pair by inflating a fixed two-text layout and styling it from the
 * LeftRightText XML attributes; the setters then change the value, its colour and its click
 * handling. The colour setters take colour resource IDs and resolve them through getResources,
 * whereas colours from attributes arrive as ready colour values.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * One row of a detail page: a label on the left and its value on the right.
 */
public class LeftRightText extends LinearLayout {

    private final TextView leftTv;
    private final TextView rightTv;

    public LeftRightText(Context context) {
        this(context, null);
    }

    public LeftRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_left_right_text, this, true);
        leftTv = (TextView) findViewById(R.id.tv_left);
        rightTv = (TextView) findViewById(R.id.tv_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftRightText);
        // Missing text attributes give null, which leaves that text empty.
        leftTv.setText(a.getString(R.styleable.LeftRightText_left_Text));
        rightTv.setText(a.getString(R.styleable.LeftRightText_right_Text));
        if (a.hasValue(R.styleable.LeftRightText_lrtLeftColor)) {
            leftTv.setTextColor(a.getColor(R.styleable.LeftRightText_lrtLeftColor, 0));
        }
        if (a.hasValue(R.styleable.LeftRightText_lrtRightColor)) {
            rightTv.setTextColor(a.getColor(R.styleable.LeftRightText_lrtRightColor, 0));
        }
        if (a.hasValue(R.styleable.LeftRightText_right_text_size)) {
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; passing the value in the default
            // sp unit would scale it a second time.
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.LeftRightText_right_text_size, rightTv.getTextSize()));
        }
        if (a.hasValue(R.styleable.LeftRightText_background_Color)) {
            setBackgroundColor(a.getColor(R.styleable.LeftRightText_background_Color, 0));
        }
        // The value is left-aligned unless to_right is true, and it is centred vertically in both
        // cases.
        rightTv.setGravity((a.getBoolean(R.styleable.LeftRightText_to_right, false) ? Gravity.RIGHT : Gravity.LEFT)
                | Gravity.CENTER_VERTICAL);
        a.recycle();
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
    }

    /**
     * @param colorRes a colour resource
     */
    public void setRightTextColor(int colorRes) {
        // colorRes must be a resource ID; a raw colour value is not a valid ID, and the lookup
        // would throw.
        rightTv.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Sets the value and its colour resource.
     */
    public void setRightTextColor(String text, int colorRes) {
        setRightText(text);
        setRightTextColor(colorRes);
    }

    public String getRighText() {
        // Returns a String and drops any spans, whereas getRightText below returns the
        // CharSequence as it is.
        return rightTv.getText().toString();
    }

    public CharSequence getRightText() {
        return rightTv.getText();
    }

    public TextView getRighTextView() {
        return rightTv;
    }

    /**
     * Makes the value clickable; listener receives the value's TextView.
     */
    public void setRightTextClick(View.OnClickListener listener) {
        // The listener fires only on taps on the value, not on the rest of the row.
        rightTv.setOnClickListener(listener);
    }
}
