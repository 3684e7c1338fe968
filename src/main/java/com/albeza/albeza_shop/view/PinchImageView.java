package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;

import chat.icloudsoft.userwebchatlib.widget.GestureImageView;

/**
 * The photo preview that is pinched to zoom, dragged and double-tapped: the chat lib's
 * GestureImageView, whose reset() returns it to the fitted picture.
 */
public class PinchImageView extends GestureImageView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
