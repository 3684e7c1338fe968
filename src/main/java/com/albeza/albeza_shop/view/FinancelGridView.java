package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The finance entries' grid: a ScrollGridView, as tall as all its rows.
 */
public class FinancelGridView extends ScrollGridView {

    public FinancelGridView(Context context) {
        super(context);
    }

    public FinancelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
