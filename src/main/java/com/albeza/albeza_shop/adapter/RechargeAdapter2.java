/*
 * Binds each Recharge offer into the item_recharge2 row. When the buy button is tapped, it checks
 * the offer with get_checkCouponNum before opening a RechargeBuyDialog2 for it. It matches
 * RechargeAdapter except that the hint shows the offer's coupon_explain text, the available
 * background is a drawable, and taps pass through ClickUtils.isFastClick first. The context is
 * cast to BaseActivity for the progress dialog and toasts, so it must be one.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeBuyDialog2;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class RechargeAdapter2 extends ABBaseAdapter<Recharge> {

	public RechargeAdapter2(Context mContext) {
		super(mContext);
	}

	@Override
	public void convert(ABViewHolder holder, final Recharge model) {
		holder.setText(R.id.tv_coupon_name, model.getCoupon_name());
		holder.setText(R.id.tv_coupon_amount, "" + MathUtil.twoNumber(model.getCoupon_amount()));
		holder.setText(R.id.tv_effective_days, "有效期:" + model.getEffective_days() + "天");
		holder.setText(R.id.tv_alert, model.getCoupon_explain());
		final TextView tv_buy = (TextView) holder.getView(R.id.tv_buy);// 购买按钮
		LinearLayout layout_main = (LinearLayout) holder.getView(R.id.layout_main);// 背景
		ImageView iv_tag = (ImageView) holder.getView(R.id.iv_tag);
		// "0" disables the button and sets no listener. The disabled state stops any listener left
		// from a recycled row from firing.
		if ("0".equals(model.getCoupon_sellout())) {
			tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg1);
			layout_main.setBackgroundResource(R.mipmap.icon_jifenuquan_bg1);
			iv_tag.setVisibility(View.VISIBLE);
			tv_buy.setEnabled(false);
		} else {
			tv_buy.setBackgroundResource(R.drawable.btn_recharge_buy_bg);
			layout_main.setBackgroundResource(R.drawable.ticket_bounty);
			iv_tag.setVisibility(View.INVISIBLE);
			tv_buy.setEnabled(true);
			tv_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The request is sent only when isFastClick returns true; otherwise the tap is
					// dropped.
					if(!ClickUtils.isFastClick()) {return;}
					getRechargeCount(model);
				}
			});
		}
	}

	/**
	 * Shows a progress dialog that both callbacks dismiss. A network error ends with no message.
	 */
	private void getRechargeCount(final Recharge r) {
		((BaseActivity) mContext).showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		// The offer's id goes out as activityEntityId alongside the stored merchant number.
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
					// When the header reports failure, the server's message is toasted and no
					// dialog opens.
					if (!json.getHeader().getSucceed()) {
						((BaseActivity) mContext).showToast(json.getHeader().getErrMsg());
						return;
					}
					// Exceptions from parsing or the dialog are reported with a toast instead of
					// the dialog.
					RechargeBuyDialog2 dialog = new RechargeBuyDialog2(mContext, r);
					dialog.show();
				} catch (Exception e) {
					((BaseActivity) mContext).showToast(mContext.getString(R.string.exception_getdata));
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_recharge2;
	}

}
