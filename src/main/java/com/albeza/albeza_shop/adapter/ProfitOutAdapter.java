/*
 * Binds each MerchantOutProfit record to an item_profitout row. Source and creation time are shown
 * as text, and the amount field is formatted by MathUtil.twoNumber behind a minus sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitOutAdapter extends ABBaseAdapter<MerchantOutProfit> {
    public ProfitOutAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, MerchantOutProfit data) {

        holder.setText(R.id.tv_sy_nmae, data.getProfit_source());
        holder.setText(R.id.tv_sy_time, data.getCreate_time());
        // Outgoing records read amount rather than merchant_profit, and the minus is prepended as
        // text to the formatted value.
        String profilt = MathUtil.twoNumber(data.getAmount());
        holder.setText(R.id.tv_sy_p, "-" + profilt);



    }




    @Override
    public int getLayoutId() {
        return R.layout.item_profitout;
    }

}
