/*
 * Fills each grid cell by loading the image whose URL is held in the ShopInfo's name into the
 * cell's ImageView with Picasso, resized to 100 by 100.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.squareup.picasso.Picasso;

public class HmdPicGirdAdapter extends ABBaseAdapter<ShopInfo> {


    public HmdPicGirdAdapter(Context context) {
        super(context);
    }
    @Override
    public void convert(ABViewHolder holder, ShopInfo model) {
        // An empty or null name skips the load and leaves the ImageView as it was.
        if(!TextUtils.isEmpty(model.getName())){
            Picasso.with(mContext).load(model.getName()).resize(100,100).into((ImageView)holder.getView(R.id.iv_icon));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hmd_pic_girdview;
    }
}
