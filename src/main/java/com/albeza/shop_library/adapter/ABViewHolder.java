/*
 * Wraps one inflated list row and caches its child views by id, so an adapter's getView can ask
 * get for a holder and then chain setters on it. The holder is stored as the row view's tag: get
 * returns that holder for a recycled row and inflates a new row otherwise. Text setters go to the
 * right-hand text of LeftRightText and HorizontalItemView rows and treat any other view as a
 * TextView. Every setter returns this so calls can be chained.
 */
package com.albeza.shop_library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LeftRightText;

/**
 * Holds the views of one list row, found once by id and reused while the row is recycled.
 */
public class ABViewHolder {

    /**
     * Maps a view id to the child found for it, so each id is looked up once per row.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    private final View convertView;

    private int position;

    private ABViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // Inflating with the parent but without attaching it gives the row the parent's layout
        // params, and the list itself adds the row.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recognise this row when the list hands it back for reuse.
        this.convertView.setTag(this);
    }

    /**
     * @return the holder kept by convertView, or a new row of layoutId with its holder
     */
    public static ABViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A null view, or one whose tag isn't a holder, gets a fresh row. A reused holder keeps
        // the layout it was built with, because layoutId is only read for new rows.
        if (convertView == null || !(convertView.getTag() instanceof ABViewHolder)) {
            return new ABViewHolder(context, parent, layoutId, position);
        }
        ABViewHolder holder = (ABViewHolder) convertView.getTag();
        // The recycled row now shows another item, so the stored position is moved to it.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A null result is stored as well, but SparseArray.get also returns null for it, so a
        // missing id is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong V shows up as a ClassCastException where the caller
        // uses the result.
        return (V) view;
    }

    /**
     * Sets the text of a TextView, or the right-hand text of a LeftRightText or
     * HorizontalItemView.
     */
    public ABViewHolder setText(int viewId, String text) {
        View view = getView(viewId);
        // The two custom types are checked before the TextView cast, and any other view type
        // throws ClassCastException there.
        if (view instanceof LeftRightText) {
            ((LeftRightText) view).setRightText(text);
        } else if (view instanceof HorizontalItemView) {
            ((HorizontalItemView) view).setRightText(text);
        } else {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ABViewHolder setRightText(int viewId, String text) {
        // Does the same as setText. It takes the same path for all three view types.
        return setText(viewId, text);
    }

    public String getText(int viewId) {
        View view = getView(viewId);
        if (view instanceof LeftRightText) {
            return ((LeftRightText) view).getRighText();
        }
        if (view instanceof HorizontalItemView) {
            return ((HorizontalItemView) view).getRightText();
        }
        return ((TextView) view).getText().toString();
    }

    /**
     * @param colorRes a colour resource, e.g. R.color.red_2
     */
    public ABViewHolder setTextColor(int viewId, int colorRes) {
        View view = getView(viewId);
        // LeftRightText is given the resource id itself, while the other two are given the colour
        // value resolved through getColor.
        if (view instanceof LeftRightText) {
            ((LeftRightText) view).setRightTextColor(colorRes);
        } else if (view instanceof HorizontalItemView) {
            ((HorizontalItemView) view).setRightTextColor(view.getResources().getColor(colorRes));
        } else {
            ((TextView) view).setTextColor(view.getResources().getColor(colorRes));
        }
        return this;
    }

    public ABViewHolder setTextAndColor(int viewId, String text, int colorRes) {
        // Text is set first and colour second, and the holder is returned for chaining.
        setText(viewId, text);
        return setTextColor(viewId, colorRes);
    }

    /**
     * @param sp text size in sp
     */
    public ABViewHolder setTextSize(int viewId, int sp) {
        ((TextView) getView(viewId)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public ABViewHolder setImageResource(int viewId, int drawableRes) {
        ((ImageView) getView(viewId)).setImageResource(drawableRes);
        return this;
    }

    public ABViewHolder setBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public ABViewHolder setImageByUrl(int viewId, String url) {
        // No placeholder id is passed here, unlike the three-argument overload.
        ImageLoaderUtils.loadBitmap(url, (ImageView) getView(viewId));
        return this;
    }

    /**
     * Shows the image at url, and defaultRes while it loads or when it can't be had.
     */
    public ABViewHolder setImageByUrl(int viewId, String url, int defaultRes) {
        ImageLoaderUtils.loadBitmap(url, (ImageView) getView(viewId), defaultRes);
        return this;
    }

    /**
     * @param colorRes a colour resource used as the view's background
     */
    public ABViewHolder setViewBackground(int viewId, int colorRes) {
        // setBackgroundResource takes any drawable resource, so a colour id works as well as a
        // drawable id.
        getView(viewId).setBackgroundResource(colorRes);
        return this;
    }

    public ABViewHolder setTvOnClick(int viewId, View.OnClickListener listener) {
        // setTvOnClick and setBtnOnClick both set the listener on any view type.
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ABViewHolder setBtnOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
