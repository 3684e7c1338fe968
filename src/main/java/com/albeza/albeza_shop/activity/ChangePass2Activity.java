/*
 * Second step of changing the login password: the new password must pass a format check and match
 * its confirmation, then it is RSA-encrypted and sent with the stored phone number. On success an
 * AES-encrypted copy of the plain new password is saved in preferences and the user returns to
 * SetupActivity. The click listener's checks must all pass before reqUpdatePwd runs.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改密码2
 * 
 */
public class ChangePass2Activity extends BaseActivity {
	/**
	 * Starts empty, so if encryption throws, the request carries an empty password.
	 */
	String encPwd = "";
	private Button btnConfirm;
	private EditText etxtPwd, etxtRePwd;

	@Override
	protected void initView() {
		etxtPwd = (EditText) getViewById(R.id.et_pwd1);
		etxtRePwd = (EditText) getViewById(R.id.et_pwd2);
		btnConfirm = (Button) getViewById(R.id.btn_next);
	}

	@Override
	protected void eventOnClick() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Allows 4 to 20 ASCII letters and digits, and the lookahead needs a letter next
				// to a digit somewhere, which means both kinds must appear: "ab12" passes, "abcd"
				// and "1234" fail, and "a1" fails on length.
				String checkStr = "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$";
				if (!ABRegUtil.isRegiest(etxtPwd.getText().toString().trim(), checkStr)) {
					showToast(getString(R.string.pwd_check_hint));
					return;
				}
				// Both fields are trimmed before the comparison, so "ab12 " and "ab12" count as
				// the same password.
				if (!etxtPwd.getText().toString().trim().equals(etxtRePwd.getText().toString().trim())) {
					showToast(getString(R.string.pwd_diff_hint));
					return;
				}
				reqUpdatePwd();

			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changepass2;
	}

	/**
	 * 修改密码
	 */
	private void reqUpdatePwd() {

		try {
			encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, String> params = ApiUtil.getParams();
		params.put("mobile", UserData.getUserDataInSP().getPhone());
		params.put("password", encPwd);

		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.my_update_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));

			}

			@Override
			public void onResponse(String json) {
				LogUtils.d("reqUpdatePwd : onResponse = " + json);
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader jsonHead = gson.fromJson(json, JsonHeader.class);
					// On failure the server's error text is shown, and the entered fields stay on
					// screen for another try.
					if (!jsonHead.getHeader().getSucceed()) {
						showToast(jsonHead.getHeader().getErrMsg());
					} else {
						try {
							encPwd = EncRSA.EncPass(etxtPwd.getText().toString().trim());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The key is the MD5 of a fixed string, and the value is the trimmed plain
						// new password read again from the field, not encPwd.
						PreferenceUtils.saveParam("l_p_new", AESUtils.encrypt(Md5.encode("a_e_s_k_987654321"), etxtPwd.getText().toString().trim()));
						Intent intent = new Intent(mContext,SetupActivity.class);
						// If SetupActivity is already in the task, the activities above it, these
						// password steps included, are closed.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						showToast("修改密码成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(R.string.exception_getdata));
				}

			}
		}, ApiUtil.my_update_pwd_url);

	}
}
