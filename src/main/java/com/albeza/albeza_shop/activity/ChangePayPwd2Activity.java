/*
 * Second step of changing the payment password: when the grid password view is full, the new
 * password is passed in a bundle to ChangePayPwd3Activity for confirmation. This step makes no
 * server call.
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
 * 修改 支付密码
 */
public class ChangePayPwd2Activity extends BaseActivity {

    private TitleBar titleBar;
    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);

        titleBar.setTitleText(getString(R.string.change_pay_pwd));
        // No confirm button here; a full grid moves straight on, and tv_hint keeps whatever text
        // the shared layout gives it.
        btn_confirm.setVisibility(View.GONE);
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            public void onMaxLength(String psw) {
                Bundle bundle = new Bundle();
                // The key "pwd" must match the key ChangePayPwd3Activity reads in initView.
                bundle.putString("pwd", psw);
                goActivity(ChangePayPwd3Activity.class, bundle);
            }

            public void onChanged(String psw) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

}
