/*
 * Fills one grid cell per shop entry with an icon, a name and an optional badge. A "new" image
 * takes priority over a red dot, and the badge view is hidden when neither flag is set.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ShopGirdAdapter extends ABBaseAdapter<ShopInfo> {

    public ShopGirdAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_girdview;
    }

    @Override
    public void convert(ABViewHolder helper, ShopInfo item) {
        helper.setImageResource(R.id.iv_icon,item.getImg());
        helper.setText(R.id.tv_name, item.getName());
        // Every branch sets visibility explicitly, so a recycled cell never keeps an earlier
        // item's badge; an item with both flags shows only the new image.
        if(item.isShowNew()){
            helper.getView(R.id.iv_new).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.iv_new, R.drawable.super_card_new);
        }else if (item.isShowRedPoint()){
            helper.getView(R.id.iv_new).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.iv_new, R.drawable.wode_red_img);
        }else {
            helper.getView(R.id.iv_new).setVisibility(View.GONE);
        }
    }
}
