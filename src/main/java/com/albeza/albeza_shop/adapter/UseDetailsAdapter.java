/*
 * Lists deduction records. Type "4" gets the merchant-fee icon and string, and every other type
 * gets the withdrawal-fee ones. Each row shows the used balance as a negative figure together with
 * its time.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class UseDetailsAdapter extends ABBaseAdapter<UseDetails> {

    public UseDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_usedetails;
    }

    @Override
    public void convert(ABViewHolder helper, UseDetails item) {
        // TextUtils.equals accepts null, so a null type falls to the withdrawal-fee branch.
        if(TextUtils.equals("4", item.getType())){
            helper.setImageResource(R.id.iv_rebate_head, R.mipmap.deduct_optionalmerchant_fee);
            helper.setText(R.id.tv_rebate_name, mContext.getString(R.string.dk_chosemerchantfee));
        } else {
            helper.setImageResource(R.id.iv_rebate_head, R.mipmap.deduction_tocash_img);
            helper.setText(R.id.tv_rebate_name, mContext.getString(R.string.dk_withdrawfee));
        }
        // The balance passes through MathUtil.twoNumber and then has a minus sign prepended as
        // text, so the figure always reads as a deduction.
        helper.setText(R.id.tv_rebate_date, "-"+MathUtil.twoNumber(item.getUsedbalance()));
        helper.setText(R.id.tv_rebate_price, item.getUsedTime());
    }
}
