/*
 * Edits the merchant name. The field is prefilled from the extras, an explanation is shown when
 * one is given, and save posts the trimmed name to updateMerName. The screen closes only after the
 * server reports success; errors keep it open with the entered text.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改商家名称（MyBusinessInfoAct 进入，extras: merchantName, explainNameMsg 名称说明, intentFlag）；
 * 保存成功后关闭，MyBusinessInfoAct 在 onStart 中重新读取
 */
public class MyMerchantNameAct extends BaseActivity {
	private EditText etName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_merchant_name;
	}

	@Override
	protected void initView() {
		etName = getViewById(R.id.et_merchant_name);
		etName.setText(bundle.getString("merchantName"));
		String explain = bundle.getString("explainNameMsg");
		TextView tvExplain = getViewById(R.id.tv_explain_name);
		// "0" 表示没有名称说明
		if (TextUtils.isEmpty(explain) || "0".equals(explain)) {
			tvExplain.setVisibility(View.GONE);
		} else {
			tvExplain.setText(explain);
		}
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a name of only spaces counts as empty and is rejected before any
				// request.
				String name = etName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showToast("请输入商家名称");
					return;
				}
				updateMerName(name);
			}
		});
	}

	private void updateMerName(String name) {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("merchantName", name);
		OkHttpClientManager.postAsyn(ApiUtil.updateMerName, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				// Network errors leave the entered name in place for another try.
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
					// On success the screen closes without setting a result.
					showToast("商家名称已修改");
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.updateMerName);
	}
}
