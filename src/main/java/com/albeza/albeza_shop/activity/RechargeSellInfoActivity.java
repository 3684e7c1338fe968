/*
 * Displays one used coupon passed under "tag": its creation time, coupon numbers and verification
 * fee.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UsedCoupons;

public class RechargeSellInfoActivity extends BaseActivity {

    UsedCoupons giveMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rechargesellinfo;
    }

    @Override
    protected void initView() {
        giveMoney = (UsedCoupons)bundle.getSerializable("tag");
        setText(R.id.tv_gqsj,giveMoney.getCreateTime());
        setText(R.id.tv_gqjh,giveMoney.getCouponNos());
        setText(R.id.tv_zc,giveMoney.getVerificationFee());
    }

    /**
     * The screen only displays data, so no listeners are attached.
     */
    @Override
    protected void eventOnClick() {

    }

}
