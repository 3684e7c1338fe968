/*
 * Second step of resetting the login password. The user types a new password twice, and it is
 * checked locally, encrypted with EncRSA, and posted to update_pwd_url with the phone and code
 * from the extras. On success the app returns to the login screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.ABRegUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 找回登录密码第2步：设置新密码（RegisterActivity 校验短信验证码后进入，extras: intent_flag, phone, code）
 */
public class SetPwdActivity extends BaseActivity {
	private EditText etxtPwd, etxtRePwd;
	private String phone;
	private String code;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_pwd;
	}

	@Override
	protected void initView() {
		etxtPwd = getViewById(R.id.et_pwd1);
		etxtRePwd = getViewById(R.id.et_pwd2);
		phone = bundle.getString("phone");
		code = bundle.getString("code");
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = etxtPwd.getText().toString().trim();
				// Accepts 4 to 20 letters and digits, and the lookahead requires a letter next to
				// a digit somewhere. For example, "abc123" passes while "abcdef" and "123456"
				// fail.
				String checkStr = "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$";
				if (!ABRegUtil.isRegiest(pwd, checkStr)) {
					showToast(getString(R.string.pwd_check_hint));
					return;
				}
				// The repeat entry is trimmed as well, so leading or trailing spaces in either
				// field do not count as a mismatch.
				if (!pwd.equals(etxtRePwd.getText().toString().trim())) {
					showToast(getString(R.string.pwd_diff_hint));
					return;
				}
				updatePwd(pwd);
			}
		});
	}

	private void updatePwd(String pwd) {
		String encPwd = "";
		try {
			encPwd = EncRSA.EncPass(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", phone);
		params.put("code", code);
		params.put("type", "100021");
		params.put("password", encPwd);
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.update_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String json) {
				dismissProgressDialog();
				JsonHeader jsonHead = new Gson().fromJson(json, JsonHeader.class);
				if (!jsonHead.getHeader().getSucceed()) {
					showToast(jsonHead.getHeader().getErrMsg());
					return;
				}
				showToast("密码重置成功，请重新登录");
				Intent intent = new Intent(mContext, LoginActivity.class);
				// CLEAR_TOP removes the activities above LoginActivity when it is already in the
				// stack, and finish() also closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}, ApiUtil.update_pwd_url);
	}
}
