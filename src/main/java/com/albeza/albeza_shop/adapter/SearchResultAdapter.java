/*
 * Shows each TradeShop search result as one row that holds only the shop name, using the
 * search_result_item layout.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class SearchResultAdapter extends ABBaseAdapter<TradeShop> {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_result_item;
    }

    @Override
    public void convert(ABViewHolder helper, TradeShop item) {
        // The shop name is shown as given.
        helper.setText(R.id.search_result_item_tv,item.getShop_name());
    }
}
