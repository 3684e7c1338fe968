/*
 * Binds each Recharge offer into the item_recharge row. When the buy button is tapped, it asks the
 * server through get_checkCouponNum whether the offer can be bought before opening a
 * RechargeBuyDialog for it. The context passed in is cast to BaseActivity for the progress dialog
 * and toasts, so the adapter must be created with a BaseActivity.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter extends ABBaseAdapter<Recharge> {

	public RechargeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void convert(ABViewHolder holder, final Recharge model) {
		holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
		holder.setText(R.id.tv_coupon_amount, "" + MathUtil.twoNumber(model.getCoupon_amount()));
		holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
		// Both fields must be integer strings or parseInt throws. Example: 200 plus 50 gives 250,
		// shown as 250 and as 2.50 from 250 / 100f.
		int count = Integer.parseInt(model.getCount_recharge()) + Integer.parseInt(model.getGift_recharge());
		holder.setText(R.id.tv_alert, "得" + count + "抵用金可抵" + MathUtil.twoNumber(count / 100f) + "元交易手续费");
		final TextView tv_buy = (TextView) holder.getView(R.id.tv_buy);// 购买按钮
		LinearLayout layout_main = (LinearLayout) holder.getView(R.id.layout_main);// 背景
		ImageView iv_tag = (ImageView) holder.getView(R.id.iv_tag);
		// Coupon_sellout "0" draws the greyed style, shows the tag image and disables the button
		// without setting a listener. A disabled button ignores taps, so a listener left over from
		// a recycled row does not fire.
		if ("0".equals(model.getCoupon_sellout())) {
			tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg1);
			layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
			iv_tag.setVisibility(View.VISIBLE);
			tv_buy.setEnabled(false);
		} else {
			tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg);
			layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg);
			iv_tag.setVisibility(View.INVISIBLE);
			tv_buy.setEnabled(true);
			// The listener captures this row's model and replaces any earlier listener, so a
			// recycled button buys the offer it currently shows.
			tv_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getRechargeCount(model);
				}
			});
		}
	}

	/**
	 * Shows a progress dialog first. Both callbacks dismiss it, and a network error ends there
	 * with no message.
	 */
	private void getRechargeCount(final Recharge r) {
		((BaseActivity) mContext).showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		// Sends the merchant number from the stored user data and the offer's id as
		// activityEntityId.
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("activityEntityId", r.getId() + "");
		OkHttpClientManager.postAsyn(ApiUtil.get_checkCouponNum, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				((BaseActivity) mContext).dismissProgressDialog();
			}

			@Override
			public void onResponse(String jsonResult) {
				((BaseActivity) mContext).dismissProgressDialog();
				try {
					JsonHeader json = new Gson().fromJson(jsonResult, JsonHeader.class);
					// A failed header shows the server's error message and opens no dialog.
					if (!json.getHeader().getSucceed()) {
						((BaseActivity) mContext).showToast(json.getHeader().getErrMsg());
						return;
					}
					// Any exception while parsing or showing is reported with a toast instead of
					// the dialog.
					RechargeBuyDialog dialog = new RechargeBuyDialog(mContext, r);
					dialog.show();
				} catch (Exception e) {
					((BaseActivity) mContext).showToast(mContext.getString(R.string.exception_getdata));
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recharge;
	}

}
