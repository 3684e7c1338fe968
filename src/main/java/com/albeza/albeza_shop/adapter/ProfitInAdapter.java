/*
 * Binds each MerchantProfit record to an item_profitin row with the same field mapping as
 * ProfitAdapter. It shows source, creation time, and merchant_profit through MathUtil.twoNumber
 * behind a plus sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

/**
 * 收益记录的adatper
 */
public class ProfitInAdapter extends ABBaseAdapter<MerchantProfit> {
    public ProfitInAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, MerchantProfit data) {
        holder.setText(R.id.tv_sy_nmae, data.getProfit_source());
        // create_time is shown exactly as the model returns it, with no formatting here.
        holder.setText(R.id.tv_sy_time, data.getCreate_time());
        String profilt = MathUtil.twoNumber(data.getMerchant_profit());
        holder.setText(R.id.tv_sy_p, "+" + profilt);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profitin;
    }

}
