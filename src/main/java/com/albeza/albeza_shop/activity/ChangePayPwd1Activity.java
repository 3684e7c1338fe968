/*
 * First step of changing the payment password: a grid password view collects the current payment
 * password, and filling its last cell triggers an RSA-encrypted check against the server; success
 * opens ChangePayPwd2Activity. There is no confirm button here: onMaxLength sets oldPwd just
 * before userValidationPwdApi reads it.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改 支付密码 第一步
 */
public class ChangePayPwd1Activity extends BaseActivity {

	private TitleBar titleBar;
	private TextView tv_hint;
	private GridPasswordView passwordView;
	private Button btn_confirm;
	private String oldPwd;

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		tv_hint = (TextView) getViewById(R.id.tv_hint);
		passwordView = (GridPasswordView) getViewById(R.id.pswView);
		btn_confirm = (Button) getViewById(R.id.btn_confirm);

		titleBar.setTitleText(getString(R.string.change_pay_pwd));
		tv_hint.setText("输入原支付密码");
		// Hidden because a full grid, not a button press, starts the check.
		btn_confirm.setVisibility(View.GONE);
	}

	@Override
	protected void eventOnClick() {
		passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			// Runs each time the grid reaches its maximum length, so every complete entry sends a
			// new request.
			public void onMaxLength(String psw) {
				oldPwd = psw;
				userValidationPwdApi();
			}

			public void onChanged(String psw) {

			}
		});
	}

	/**
	 * 校验原密码
	 */
	private void userValidationPwdApi() {
		showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		// Starts empty, so if encryption throws, an empty password is sent.
		String enc_pwd = "";
		try {
			enc_pwd = EncRSA.EncPass(oldPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("password", enc_pwd);
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		OkHttpClientManager.postAsyn(ApiUtil.validation_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d("userValidationPwdApi : response = " + response);
				try {
					Gson gson = new Gson();
					JsonHeader jsonHead = gson.fromJson(response, JsonHeader.class);
					// On failure the server message is shown and the user stays here to enter the
					// password again.
					if (!jsonHead.getHeader().getSucceed()) {
						showToast(jsonHead.getHeader().getErrMsg());
					} else {
						goActivity(ChangePayPwd2Activity.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}
			}
		}, ApiUtil.validation_pay_pwd_url);
	}

	@Override
	protected int getLayoutId() {
		// The three payment-password steps share this layout; the title, hint text and button
		// visibility set in initView tell them apart.
		return R.layout.activity_set_pay_pwd2;
	}

}
