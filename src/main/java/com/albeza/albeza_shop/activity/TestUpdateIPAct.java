/*
 * Lets the user choose a server environment and type a server address, and stores both as
 * preferences. initView presets the radio group and text box from the stored values, and the save
 * button checks the address, writes both values and closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

/**
 * 切换服务器环境（登录页密码框输入 #*apptype*# 进入）：保存 change_key（0 生产，1 准生产，2 测试）和 core_url（服务器地址），
 * Util、VIPFragment、SuperPushFragment 和 OkHttpClientManager.changeUrl 读取它们。
 */
public class TestUpdateIPAct extends BaseActivity {
	private RadioGroup rgEnv;
	private EditText etCoreUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test_update_ip;
	}

	@Override
	protected void initView() {
		rgEnv = getViewById(R.id.rg_env);
		etCoreUrl = getViewById(R.id.et_core_url);
		// The default -1 means nothing was ever saved; any value other than 1 or 2, including -1
		// and 0, checks the online button.
		int changeKey = PreferenceUtils.getIntParam("change_key", -1);
		if (changeKey == 1) {
			rgEnv.check(R.id.rb_env_zhun);
		} else if (changeKey == 2) {
			rgEnv.check(R.id.rb_env_test);
		} else {
			rgEnv.check(R.id.rb_env_online);
		}
		// Shows ApiUtil.API_HOST_URL when no address has been saved yet.
		etCoreUrl.setText(PreferenceUtils.getStringParam("core_url", ApiUtil.API_HOST_URL));
	}

	@Override
	protected void eventOnClick() {
		setViewOnclickListener(R.id.btn_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String coreUrl = etCoreUrl.getText().toString().trim();
				int checked = rgEnv.getCheckedRadioButtonId();
				// The zhun button maps to 1 and the test button to 2. Anything else, including no
				// checked button (-1), maps to 0.
				int changeKey = checked == R.id.rb_env_zhun ? 1 : checked == R.id.rb_env_test ? 2 : 0;
				// A blank or whitespace-only address returns before either value is written, so
				// key and address are only ever saved together.
				if (TextUtils.isEmpty(coreUrl)) {
					showToast("请输入服务器地址");
					return;
				}
				PreferenceUtils.saveParam("change_key", changeKey);
				PreferenceUtils.saveParam("core_url", coreUrl);
				showToast("环境已切换");
				finish();
			}
		});
	}
}
