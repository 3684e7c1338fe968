/*
 * Shows each TradeShop as one item that holds only the shop name, laid out with
 * trade_shop_gv_item.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TradeShopAdapter extends ABBaseAdapter<TradeShop> {

    public TradeShopAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_shop_gv_item;
    }

    @Override
    public void convert(ABViewHolder helper, TradeShop item) {
        // Only the shop name is bound; the other TradeShop fields are not shown.
        helper.setText(R.id.trade_shop_gv_item_tv,item.getShop_name());
    }
}
