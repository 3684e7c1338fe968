/*
 * Lists coupon usage entries. Each row shows the verification fee as a negative amount and the
 * creation time, plus an icon and label picked by the coupon status, where status "4" is shown as
 * expired.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class UseCouponsAdapter extends ABBaseAdapter<UsedCoupons> {

    public UseCouponsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_usedetails;
    }

    @Override
    public void convert(ABViewHolder helper, UsedCoupons item) {
        ImageView iv = (ImageView) helper.getView(R.id.iv_rebate_head);
        // Only the exact text "4" selects the expired look; any other status, including null, gets
        // the fee-deduction label and icon.
        if(TextUtils.equals("4", item.getCouponStatus())){
            iv.setImageResource(R.mipmap.icon_jfdkgq_bg);
            // The minus sign is added as text, so a fee of 3.5 shows as "-3.5".
            helper.setText(R.id.tv_rebate_date, "-"+item.getVerificationFee()+"");
            helper.setText(R.id.tv_rebate_name, "抵用金过期");
            helper.setText(R.id.tv_rebate_price, item.getCreateTime());
        }else {
            helper.setText(R.id.tv_rebate_date, "-"+item.getVerificationFee()+"");
            helper.setText(R.id.tv_rebate_name, "抵扣交易手续费");
            helper.setText(R.id.tv_rebate_price, item.getCreateTime());
            iv.setImageResource(R.mipmap.icon_symx_bg);
        }
    }
}
