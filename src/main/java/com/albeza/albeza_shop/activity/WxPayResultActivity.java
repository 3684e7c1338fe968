/*
 * Shows a payment result: the amount and result code from the launching bundle are displayed, and
 * the next button closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;

/**
 * 支付结果页面
 */
public class WxPayResultActivity extends BaseActivity {

    TextView tv_price, tv_code;
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_pay_result;
    }

    @Override
    protected void initView() {
        tv_price = getViewById(R.id.tv_price);
        tv_code = getViewById(R.id.tv_result_code);
        btnNext = getViewById(R.id.btn_next);

        tv_price.setText(bundle.getString("amountK") + "元");
        tv_code.setText(bundle.getString("codeK"));
    }

    @Override
    protected void eventOnClick() {
        // The listener is attached through a fresh lookup of btn_next rather than the btnNext
        // field; both use the same view id.
        getViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
