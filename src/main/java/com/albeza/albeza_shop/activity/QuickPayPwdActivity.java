/*
 * Charges a quick payment once the user has entered the full payment password. The amount is
 * shown, and the bundle's serializable "params" map and "rateValue" are read in initView. When the
 * grid is full, onMaxLength RSA-encrypts the password with EncRSA.EncPass and passes it to
 * quickPayApi, which adds it and the rate value to that map and posts it to the quick-pay URL. A
 * successful header with a non-empty "body" string puts that string into the same bundle as
 * "orderId" and moves on to QuickPay2Activity. Any other outcome shows a toast.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class QuickPayPwdActivity extends BaseActivity {

    private GridPasswordView passwordView;
    private TextView tv_amount; // 金额
    private HashMap<String, String> params;
    private String rateValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_card;
    }

    @Override
    protected void initView() {
        tv_amount = (TextView) getViewById(R.id.tv_money);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        rateValue = bundle.getString("rateValue");
        tv_amount.setText(bundle.getString("amount"));
        // The map must be present in the bundle, because quickPayApi writes into it directly with
        // put.
        params  = (HashMap) bundle.getSerializable("params");
    }

    @Override
    protected void eventOnClick() {

        setViewOnclickListener(R.id.iv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                // If encryption throws, the stack trace is only printed, no request is sent and
                // the grid stays filled.
                try {
                    String payPwd = EncRSA
                            .EncPass(psw);

                    quickPayApi(payPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void quickPayApi(String payPwd){
        showProgressDialog();

        // The same map is reused on every attempt, so a retry overwrites payPwd and rateValue
        // rather than adding duplicates.
        params.put("payPwd", payPwd);
        params.put("rateValue", rateValue);

        OkHttpClientManager.postAsyn(ApiUtil.quick_pay_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("quickPayApi : response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);

                    // A failed header shows the server's errMsg, or a fixed fallback text when it
                    // is empty. It also clears the grid, so typing a full password again fires
                    // onMaxLength and a new request.
                    if(!jsonHeader.getHeader().getSucceed()){
                        showToast(TextUtils.isEmpty(jsonHeader.getHeader().getErrMsg())?"生成订单失败":jsonHeader.getHeader().getErrMsg());
                        passwordView.clearPassword();
                    }else{
                        // The response is parsed a second time with org.json to read "body" as a
                        // plain string. If "body" is missing or not a string, getString throws,
                        // and the catch below shows the exception_getdata toast.
                        JSONObject jsonObject = new JSONObject(response);
                        String orderId = jsonObject.getString("body");

                        if (!TextUtils.isEmpty(orderId)) {
                            bundle.putString("orderId", orderId);
                            bundle.putString("rateValue", bundle.getString("rateValue"));

                            goActivity(QuickPay2Activity.class, bundle);
                            finish();

                        } else {
                            showToast("生成订单失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.quick_pay_url);
    }
}
