/*
 * Reuses the second password layout with a new title and hint and hides its confirm button. It
 * moves on as soon as the grid password view is full, passing the entered password as "pwd" to
 * ChangePayPwd3Activity.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;
import com.gridpasswordview.GridPasswordView;

/**
 * 首次设置支付密码（快捷收款时还没有支付密码）：输入 6 位新密码，由 ChangePayPwd3Activity 确认并提交
 */
public class SetPayPwd1Activity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_pay_pwd2;
	}

	@Override
	protected void initView() {
		((TitleBar) getViewById(R.id.title_bar)).setTitleText("设置支付密码");
		((TextView) getViewById(R.id.tv_hint)).setText("请设置6位数字支付密码");
		((Button) getViewById(R.id.btn_confirm)).setVisibility(View.GONE);
	}

	@Override
	protected void eventOnClick() {
		((GridPasswordView) getViewById(R.id.pswView)).setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			// Fires when the grid reaches its maximum length, so no button press is needed.
			// onChanged stays empty because partial input needs no handling.
			public void onMaxLength(String psw) {
				Bundle bundle = new Bundle();
				bundle.putString("pwd", psw);
				goActivity(ChangePayPwd3Activity.class, bundle);
			}

			public void onChanged(String psw) {
			}
		});
	}
}
