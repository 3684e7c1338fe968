/*
 * Shows one used-coupon record passed as a serialized UsedCoupons under "tag": when it was used,
 * the coupon numbers, and the verification fee with a minus sign to mark it as a deduction.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 抵扣了交易手续费的超级积分券详情（RechargeSellActivity 中状态不是 "4"（过期）的一行，extras: tag = UsedCoupons）
 */
public class RechargerSellInfoOkActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharger_sell_info_ok;
	}

	@Override
	protected void initView() {
		UsedCoupons coupons = (UsedCoupons) bundle.getSerializable("tag");
		((LeftRightText) getViewById(R.id.lrt_use_time)).setRightText(coupons.getCreateTime());
		((LeftRightText) getViewById(R.id.lrt_coupon_nos)).setRightText(coupons.getCouponNos());
		((LeftRightText) getViewById(R.id.lrt_fee)).setRightText("-" + coupons.getVerificationFee());
	}

	/**
	 * No listeners are set, so the page only reflects the object it was given.
	 */
	@Override
	protected void eventOnClick() {
	}
}
