/*
 * All constructors end in the private one, which builds the row in code. The key text is sized to
 * its content, and the value text takes the rest of the width, so its gravity sets where the value
 * sits. Code picks the value's alignment with the type argument. Inflation from a layout always
 * uses type 0 and reads the two texts from the attributes.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * One "名称 : 值" row of a details list: the key on the left, the value after it (type 0, right
 * aligned at the row's end; type 1, left aligned next to the key). Layouts set them with
 * app:keyText and app:valueText.
 */
public class KeyValueView extends LinearLayout {
    private final TextView keyTv;
    private final TextView valueTv;

    public KeyValueView(Context context) {
        this(context, 0);
    }

    public KeyValueView(Context context, int type) {
        this(context, null, type);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private KeyValueView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, pad / 2);
        keyTv = new TextView(context);
        keyTv.setTextColor(Color.parseColor("#999999"));
        keyTv.setTextSize(14);
        valueTv = new TextView(context);
        valueTv.setTextColor(Color.parseColor("#333333"));
        valueTv.setTextSize(14);
        // Only 1 gives left alignment; 0 and any other value align right.
        valueTv.setGravity(type == 1 ? Gravity.LEFT : Gravity.RIGHT);
        valueTv.setPadding(pad, 0, 0, 0);
        addView(keyTv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 and weight 1 let the value fill the space after the key, so its gravity decides
        // the alignment.
        addView(valueTv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Only inflation passes attributes. A missing attribute gives null, which TextView shows
        // as empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
            keyTv.setText(a.getString(R.styleable.KeyValueView_keyText));
            valueTv.setText(a.getString(R.styleable.KeyValueView_valueText));
            // The TypedArray must be recycled after reading.
            a.recycle();
        }
    }

    public void setTextKey(String key) {
        keyTv.setText(key);
    }

    public void setTextValue(String value) {
        valueTv.setText(value);
    }

    public void setTextValueColor(int color) {
        valueTv.setTextColor(color);
    }

    /** Row height in pixels. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the row is added to a parent it has no params, so full-width params are created
        // with the given height.
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}
