/*
 * Displays one profit entry handed over as a serialized object: its source, its amount formatted
 * by MathUtil.twoNumber with a plus sign and yuan suffix, and its creation time. The screen has no
 * actions.
 */
package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerchantProfit;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 分润收入详情（ProfitInFragment 点一行进入，extras: tag = MerchantProfit）
 */
public class ProfitInInfoActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_profit_in_info;
	}

	@Override
	protected void initView() {
		// The cast requires the caller to have stored a MerchantProfit under "tag" before this
		// screen starts.
		MerchantProfit profit = (MerchantProfit) bundle.getSerializable("tag");
		((LeftRightText) getViewById(R.id.lrt_profit_source)).setRightText(profit.getProfit_source());
		((LeftRightText) getViewById(R.id.lrt_profit_money)).setRightText("+" + MathUtil.twoNumber(profit.getMerchant_profit()) + "元");
		((LeftRightText) getViewById(R.id.lrt_profit_time)).setRightText(profit.getCreate_time());
	}

	@Override
	protected void eventOnClick() {
	}
}
