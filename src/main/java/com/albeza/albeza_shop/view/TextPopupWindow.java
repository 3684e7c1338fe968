/*
 * Wraps a focusable PopupWindow whose content is a ListView filled by a PopupAdapter from the
 * given items, and shows it as a drop-down under an anchor view. Callers set the item click
 * listener and optional offsets, then call show or showView, which set the width just before
 * showing; only the height is fixed at construction, to wrap content.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PopupAdapter;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.List;

public class TextPopupWindow {
    private PopupWindow window;

    private Context mContext;

    private ListView listView;

    private PopupAdapter popupAdapter;

    /**
     * Horizontal and vertical drop-down offsets in pixels, both starting at zero; they are read at
     * each show call, so setOff must come first to take effect.
     */
    private int xOff = 0;

    private int yOff = 0;

    public TextPopupWindow(Context context, List<PopupItemInfo> list) {
        super();
        mContext = context;

        window = new PopupWindow(context);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        // A non-null background lets the focusable popup close on an outside touch or the back
        // key.
        window.setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(context).inflate(R.layout.popup_txt_layout, null);
        listView = (ListView) view.findViewById(R.id.lv_pop_list);
        popupAdapter = new PopupAdapter(context);
        listView.setAdapter(popupAdapter);
        popupAdapter.setList(list);

        // An item click listener receives this ListView as its parent, so it can fetch the popup
        // from the tag and dismiss it.
        listView.setTag(window);
        window.setContentView(view);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * 设置弹出的位置偏移量
     *
     * @param x 水平偏移量
     * @param y 垂直偏移量
     */
    public void setOff(int x, int y) {
        this.xOff = x;
        this.yOff = y;
    }

    /**
     * 显示弹框
     *
     * @param view       相对于那个控件弹出
     * @param rightMagin 弹框宽度(dp)
     */
    public void show(View view, int rightMagin) {
        window.setWidth(ABPixelUtil.dp2px(rightMagin, mContext)); //设置宽度
        window.showAsDropDown(view, xOff, yOff);
        window.update();
    }

    /**
     * 显示弹框
     *
     * @param view       相对于那个控件弹出
     * @param multiple 左边控件的倍数大小
     */
    public void showView(View view, int multiple) {
        // Width follows the anchor's measured width: a 120 px anchor with multiple 2 gives 240 px,
        // while an anchor not yet laid out has width 0 and gives a zero-width popup.
        window.setWidth(view.getWidth() * multiple); //设置宽度
        window.showAsDropDown(view, xOff, yOff);
        window.update();
    }

}
