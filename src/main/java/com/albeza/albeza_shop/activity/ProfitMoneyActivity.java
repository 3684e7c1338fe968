/*
 * Shows the merchant's profit balance, fetched from cloudPayProfit each time the screen resumes,
 * and offers two ways out: the title bar's right button opens the profit records and the withdraw
 * button opens WithMoneyActivity. The balance field is shared state. The response callback
 * overwrites it and caches it in preferences under ProfitUtil.KEY_PROFIT_BALANCE, and the withdraw
 * click reads it and passes it on as "balance".
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收益钱包：显示分润余额（cloudPayProfit），提现进入 WithMoneyActivity，标题栏“明细”进入 RecordProfitActivity
 */
public class ProfitMoneyActivity extends BaseActivity {
	private TextView tvBalance;
	/**
	 * Starts at "0.00" so the withdraw check has a parseable value before any response arrives;
	 * only a successful response replaces it.
	 */
	private String balance = "0.00";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_profit_money;
	}

	@Override
	protected void initView() {
		tvBalance = getViewById(R.id.tv_balance);
	}

	@Override
	protected void eventOnClick() {
		((TitleBar) getViewById(R.id.title_bar)).setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				goActivity(RecordProfitActivity.class);
			}
		});
		setViewOnclickListener(R.id.btn_withdraw, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A balance of zero or less stops here, including the initial value: "0.00" parses
				// to 0.0, so the toast shows and nothing opens.
				if (Double.parseDouble(balance) <= 0) {
					showToast("暂无可提现收益");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("balance", balance);
				goActivity(WithMoneyActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页（包括提现之后）都重新查询余额
		profitApi();
	}

	private void profitApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfit, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {
					JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
					if (!jsonHeader.getHeader().getSucceed()) {
						showToast(jsonHeader.getHeader().getErrMsg());
						return;
					}
					JSONObject body = new JSONObject(response).getJSONObject("body");
					// A missing balance key falls back to "0" before formatting. The same
					// formatted string is then cached, shown and later sent on to withdrawal.
					balance = MathUtil.twoNumber(body.optString("balance", "0"));
					PreferenceUtils.saveParam(ProfitUtil.KEY_PROFIT_BALANCE, balance);
					tvBalance.setText(balance);
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.cloudPayProfit);
	}
}
