/*
 * Shows the order number, payee and amount taken from the launching extras. The pay button
 * forwards that same extras bundle to the card payment screen, with the payee also copied under a
 * second key.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 确认订单（ShopIndexActivity、TradeDetailActivity 下单并取得单号后进入，extras: billno, amount, sum,
 * accountName, mobile, orderId, merchantName…）：确认后带同样的 extras 去 OrderPayActivity 刷卡支付
 */
public class OrderActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order;
	}

	/**
	 * initView reads "billno", "accountName" and "amount" straight from the inherited bundle, and
	 * the amount is shown after a yuan sign.
	 */
	@Override
	protected void initView() {
		((LeftRightText) getViewById(R.id.lrt_order_no)).setRightText(bundle.getString("billno"));
		((LeftRightText) getViewById(R.id.lrt_order_pay_to)).setRightText(bundle.getString("accountName"));
		((LeftRightText) getViewById(R.id.lrt_order_amount)).setRightText("￥ " + bundle.getString("amount"));
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_pay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OrderPayActivity 以 "name" 读收款人姓名
				bundle.putString("name", bundle.getString("accountName"));
				// The incoming bundle is reused rather than rebuilt, so every extra from the
				// caller, plus the added "name", reaches the payment screen.
				goActivity(OrderPayActivity.class, bundle);
			}
		});
	}
}
