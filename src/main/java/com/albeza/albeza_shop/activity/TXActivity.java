/*
 * Wallet withdrawal screen that shows the formatted unsettled amount from the extras. On click it
 * runs two requests in order through the same txApi method: first the validation URL, then the
 * commit URL with the same parameters, but only if validation succeeds. The URL passed in tells
 * the callback which step a response belongs to.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 钱包提现（WalletActivity 查询可提现金额成功后进入，extras: money_sum 未结算金额）：
 * 先校验（tx_commit_val_url），通过后提交（tx_commit_url）
 */
public class TXActivity extends BaseActivity {
	private String moneySum;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tx;
	}

	@Override
	protected void initView() {
		// Formatted once here, and this same string is both displayed and sent as "amount", so the
		// submitted value matches what the user sees.
		moneySum = MathUtil.twoNumber(bundle.getString("money_sum"));
		((LeftRightText) getViewById(R.id.lrt_tx_money)).setRightText("￥" + moneySum);
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_tixian, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero or negative amounts stop here before any request is made.
				if (Double.parseDouble(moneySum) <= 0) {
					showToast("暂无可提现金额");
					return;
				}
				txApi(ApiUtil.tx_commit_val_url);
			}
		});
	}

	private void txApi(final String url) {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("userId", UserData.getUserDataInSP().getUserId());
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		params.put("amount", moneySum);
		OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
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
					} else if (ApiUtil.tx_commit_val_url.equals(url)) {
						txApi(ApiUtil.tx_commit_url);
					} else {
						showToast("提现申请已提交");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, url);
	}
}
