/*
 * Settings menu whose three rows share one click handler. The handler switches on the view id to
 * open the login password, payment password or phone number change flow.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 设置：修改登录密码、修改支付密码、更换绑定手机号
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void eventOnClick() {
		// The activity itself is the listener, so a new row needs both a registration here and a
		// case in onClick.
		setViewOnclickListener(R.id.hv_change_login_pwd, this);
		setViewOnclickListener(R.id.hv_change_pay_pwd, this);
		setViewOnclickListener(R.id.hv_change_phone, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hv_change_login_pwd:
				goActivity(ChangePass1Activity.class);
				break;
			case R.id.hv_change_pay_pwd:
				goActivity(ChangePayPwd1Activity.class);
				break;
			case R.id.hv_change_phone:
				goActivity(ChangePhone1Activity.class);
				break;
		}
	}
}
