/*
 * Supplies the item_pay_card layout for bank card payment rows. Being a raw ABBaseAdapter, its
 * items reach convert as plain Object, and no field of them is written to the row.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 *
 * 银行卡支付adapter
 */
public class PayCardAdapter extends ABBaseAdapter {
    public PayCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, Object o) {




    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pay_card;
    }
}
