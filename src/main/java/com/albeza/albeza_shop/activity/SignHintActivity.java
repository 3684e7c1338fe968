/*
 * Shows the signing instructions page, opened by SignActivity on its first visit, which closes
 * itself when btn_know is tapped and returns to the signing page.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 签名的介绍页面
 */
public class SignHintActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_hint;
    }

    @Override
    protected void initView() {
        setViewOnclickListener(R.id.btn_know,this);
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_know:
                finish();
                break;
        }
    }
}
