/*
 * Inflates a fixed row layout into this vertical LinearLayout, binds its five child views once,
 * then configures them from the HorizontalItemView XML attributes; the setters change text,
 * colour, icon and dot at runtime. The constructor order matters: the layout is inflated before
 * the lookups, and the lookups run before the attributes are applied to the views they find.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * A clickable menu row: an icon and a label on the left, a value and an arrow on the right, and
 * a red dot that can flag the row.
 */
public class HorizontalItemView extends LinearLayout {

    private final ImageView leftIv;
    private final TextView leftTv;
    private final TextView rightTv;
    private final ImageView rightIv;
    private final ImageView alertIv;

    public HorizontalItemView(Context context) {
        this(context, null);
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this (third argument true) puts the inflated layout inside this view, so
        // the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_horizontal_itemview, this, true);
        leftIv = (ImageView) findViewById(R.id.tv_hiv_iconLeft);
        leftTv = (TextView) findViewById(R.id.tv_hiv_leftText);
        rightTv = (TextView) findViewById(R.id.tv_hiv_rightText);
        rightIv = (ImageView) findViewById(R.id.tv_hiv_iconRight);
        alertIv = (ImageView) findViewById(R.id.iv_alert);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemView);
        // Icons are set only when their attribute is present, so otherwise the drawable from the
        // layout stays.
        if (a.hasValue(R.styleable.HorizontalItemView_iconLeft)) {
            leftIv.setImageDrawable(a.getDrawable(R.styleable.HorizontalItemView_iconLeft));
        }
        if (a.hasValue(R.styleable.HorizontalItemView_iconRight)) {
            rightIv.setImageDrawable(a.getDrawable(R.styleable.HorizontalItemView_iconRight));
        }
        // A missing text attribute yields null, which leaves the label or value empty and replaces
        // any text from the layout.
        leftTv.setText(a.getString(R.styleable.HorizontalItemView_leftText));
        rightTv.setText(a.getString(R.styleable.HorizontalItemView_rightText));
        if (a.hasValue(R.styleable.HorizontalItemView_rightTextColor)) {
            rightTv.setTextColor(a.getColor(R.styleable.HorizontalItemView_rightTextColor, 0));
        }
        // The defaults differ: the left icon is hidden unless showLeftDraw is true, while the
        // label, value and arrow show unless their flags are false.
        leftIv.setVisibility(a.getBoolean(R.styleable.HorizontalItemView_showLeftDraw, false) ? VISIBLE : GONE);
        leftTv.setVisibility(a.getBoolean(R.styleable.HorizontalItemView_showLeftText, true) ? VISIBLE : GONE);
        rightIv.setVisibility(a.getBoolean(R.styleable.HorizontalItemView_showRightDraw, true) ? VISIBLE : GONE);
        rightTv.setVisibility(a.getBoolean(R.styleable.HorizontalItemView_showRightText, true) ? VISIBLE : GONE);
        // recycle hands the TypedArray back to the system, so it must not be read after this
        // point.
        a.recycle();
    }

    public void setLeftIcon(Drawable drawable) {
        leftIv.setImageDrawable(drawable);
        // Setting an icon also shows it, because the left icon starts hidden unless showLeftDraw
        // was true.
        leftIv.setVisibility(VISIBLE);
    }

    public void setLeftText(CharSequence text) {
        leftTv.setText(text);
    }

    /**
     * @param color a colour value
     */
    public void setLeftTextColor(int color) {
        leftTv.setTextColor(color);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
    }

    /**
     * @param color a colour value
     */
    public void setRightTextColor(int color) {
        rightTv.setTextColor(color);
    }

    public String getRightText() {
        return rightTv.getText().toString();
    }

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * Shows or hides the red dot.
     */
    public void showAlertIv(boolean show) {
        alertIv.setVisibility(show ? VISIBLE : GONE);
    }
}
