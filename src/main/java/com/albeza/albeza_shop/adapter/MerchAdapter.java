/*
 * Always reports ten rows of the item_merch layout, whatever list is set on it. getItem returns
 * null for every position and convert binds nothing, so each row shows the layout exactly as
 * inflated.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class MerchAdapter extends ABBaseAdapter<String>{

    public MerchAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, String model) {

    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merch;
    }
}
