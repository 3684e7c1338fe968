/*
 * Shows a focusable drop-down list popup under an anchor view and dims the host Activity's window
 * while it is open. The constructor builds the ListView content and registers a dismiss listener
 * that resets the window alpha to 1. show lowers the alpha to 0.7, sizes the popup from the screen
 * width, and then shows it. The context must be an Activity, because both the dimming and the
 * undimming cast it.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PopupAdapter;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;

import java.util.List;

public class WechatPopupWindow {
    private PopupWindow window;

    Context mContext;

    private ListView listView;

    private PopupAdapter popupAdapter;

    /**
     * Offsets in pixels, read by show, so setOff must be called before show.
     */
    private int xOff = 0;

    private int yOff = 0;

    public WechatPopupWindow(Context context, List<PopupItemInfo> list) {
        super();
        mContext = context;

        window = new PopupWindow(context);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(context).inflate(R.layout.popup_wechat_layout, null);
        listView = (ListView) view.findViewById(R.id.lv_pop_list);
        popupAdapter = new PopupAdapter(context);
        listView.setAdapter(popupAdapter);
        popupAdapter.setList(list);

        // Lets an item click listener reach this popup through the ListView's tag and dismiss it.
        listView.setTag(window);
        window.setContentView(view);


        // 弹框关闭时恢复窗口透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });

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
     * @param rightMagin 右边
     */
    public void show(View view, int rightMagin) {

        // Dimming happens before the popup appears; a context that is not an Activity throws a
        // ClassCastException here.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);

        int width = ABAppUtil.getDeviceWidth(mContext); //屏幕宽度

        // Width is the screen width minus the dp margin converted to pixels: a 1080 px screen with
        // a margin that converts to 80 px gives a 1000 px popup, leaving that gap on the right.
        window.setWidth(width - ABPixelUtil.dp2px(rightMagin, mContext)); //设置宽度
        window.showAsDropDown(view, xOff, yOff);
        window.update();
    }

}
