/*
 * Fills a read-only detail view from a CouponsMoney passed under "tag": its name, face value,
 * remaining balance, used count and validity period.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 购买的超级积分券详情（RechargeBuyActivity 点一行进入，extras: tag = CouponsMoney）
 */
public class RechargeBuyInfoActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge_buy_info;
	}

	@Override
	protected void initView() {
		// The caller must have stored a CouponsMoney under "tag". The numeric getters below become
		// text through string concatenation, and the period is printed as start time, a hyphen,
		// then end time.
		CouponsMoney coupons = (CouponsMoney) bundle.getSerializable("tag");
		((LeftRightText) getViewById(R.id.lrt_coupon_name)).setRightText(coupons.getCouponName());
		((LeftRightText) getViewById(R.id.lrt_face_value)).setRightText(coupons.getFaceValue() + "");
		((LeftRightText) getViewById(R.id.lrt_balance)).setRightText(coupons.getBalance() + "");
		((LeftRightText) getViewById(R.id.lrt_used_count)).setRightText(coupons.getUsedCount() + "");
		((LeftRightText) getViewById(R.id.lrt_valid_time)).setRightText(coupons.getStartTime() + "-" + coupons.getEndTime());
	}

	@Override
	protected void eventOnClick() {
	}
}
