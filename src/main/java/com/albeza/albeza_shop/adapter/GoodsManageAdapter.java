/*
 * Binds each managed goods item to a row showing its name, its price as text and an image loaded
 * from its URL.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GoodsManage;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class GoodsManageAdapter extends ABBaseAdapter<GoodsManage> {

	public GoodsManageAdapter(Context c) {
		super(c);
	}

	@Override
	public int getLayoutId() {
		return R.layout.goods_manage_item;
	}

	@Override
	public void convert(ABViewHolder holder, GoodsManage model) {
		holder.setText(R.id.goods_manage_item_goodsname, model.getName());
		// Appending an empty string turns the price into text, whatever type the getter returns.
		holder.setText(R.id.goods_manage_item_money, model.getShop_price() + "");
		holder.setImageByUrl(R.id.goods_manage_item_iv, model.getGoods_img());
	}
}
