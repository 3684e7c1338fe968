/*
 * Binds each terminal to a row that shows its image, loaded from a URL, and a label joining its
 * type name and serial number.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class BindingMachineAdapter extends ABBaseAdapter<TerListInfo.BodyBean.TerListBean> {
    public BindingMachineAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, TerListInfo.BodyBean.TerListBean item) {
        holder.setImageByUrl(R.id.binding_machine_item_iv, item.getImage_url());
        // For example, type "A8" and sn "1234" give "A8-1234". A null part prints as "null"
        // through string concatenation.
        holder.setText(R.id.binding_machine_item_machine_number, item.getType_name() + "-" + item.getSn());
    }

    @Override
    public int getLayoutId() {
        return R.layout.binding_machine_item;
    }

}
