/*
 * Renders each ProfitInfo record in a device_profit row. The row shows the profit source, the
 * creation time as given, and merchant_profit formatted by MathUtil.twoNumber behind a plus sign.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ProfitAdapter extends ABBaseAdapter<ProfitInfo> {
    public ProfitAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ProfitInfo data) {
        holder.setText(R.id.tv_sy_nmae, data.getProfit_source());
        holder.setText(R.id.tv_sy_time, data.getCreate_time());
        // The sign is plain text placed before twoNumber's output, not part of the formatting.
        String profilt = MathUtil.twoNumber(data.getMerchant_profit());
        holder.setText(R.id.tv_sy_p, "+" + profilt);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_profit;
    }

}
