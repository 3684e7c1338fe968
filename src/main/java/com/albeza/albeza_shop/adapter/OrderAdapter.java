/*
 * Shows each MyOrder as one row of the my_order_item layout. The row gets the order number after a
 * fixed label, the formatted creation time, the mobile number, and the transaction amount after a
 * yuan sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MyOrder;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class OrderAdapter extends ABBaseAdapter<MyOrder> {
    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, MyOrder data) {



        holder.setText(R.id.my_order_item_ordernumber,"订单号:" + data.getOrder_no());
        // The pattern writes year, month and day with Chinese unit characters, then a 24-hour time
        // with seconds. create_time is handed to TimeUtil unchanged as a long.
        String time = TimeUtil.longToString(data.getCreate_time(), "yyyy年MM月dd日 HH:mm:ss");

        holder.setText(R.id.my_order_item_time, time);
        holder.setText(R.id.order_item_payman, data.getMobile_no());
        holder.setText(R.id.order_item_total_order, "￥" + data.getTrans_amount());


    }

    @Override
    public int getLayoutId() {
        return R.layout.my_order_item;
    }
}
