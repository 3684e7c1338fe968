/*
 * Binds PopupItemInfo entries to popup_adapter_item rows for the popup lists, writing each item's
 * name into the row's text view.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * 弹出列表（TextPopupWindow、WechatPopupWindow）的条目：显示名称。
 */
public class PopupAdapter extends ABBaseAdapter<PopupItemInfo> {

	public PopupAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ABViewHolder holder, PopupItemInfo item) {
		holder.setText(R.id.tv_popup_item_name, item.getName());
	}

	@Override
	public int getLayoutId() {
		// Row layout for every item; it must contain tv_popup_item_name, which convert writes to.
		return R.layout.popup_adapter_item;
	}
}
