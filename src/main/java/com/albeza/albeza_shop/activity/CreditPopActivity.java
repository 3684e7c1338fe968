/*
 * Bottom popup for a saved card that offers quick payment, card deletion, or dismissal by tapping
 * the view with id "view". Deletion returns RESULT_OK with "operate" set to "del_card". Quick
 * payment requests a payment code with source "2" and, once the server confirms a transaction
 * password is set, opens CardActivity with the returned settlement and code. finish is overridden
 * so every exit plays the bottom slide animation.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 信用卡选择弹出框
 *
 */
public class CreditPopActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_quickPay;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_quick_pay:
                /**
                 * 快捷支付
                 */
                getGatherCodeApi();
                break;
            case  R.id.btn_del:
                /**
                 * 删除信用卡
                 */
                Intent intent = new Intent();
                // The caller handles the actual removal after reading "operate".
                intent.putExtra("operate","del_card");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.view:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.popup_credit;
    }

    @Override
    protected void initView() {
        btn_quickPay= (Button) getViewById(R.id.btn_quick_pay);
        // getBoolean returns false when the extra is missing.
        boolean is_credit  = bundle.getBoolean("is_credit");
        if (is_credit){
            btn_quickPay.setVisibility(View.GONE);
        }else{
            btn_quickPay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        btn_quickPay.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_del,this);
        setViewOnclickListener(R.id.view,this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the bottom_in/bottom_out transition applies to this close.
        overridePendingTransition(R.anim.bottom_in,R.anim.bottom_out);
    }

    /**
     * 网络请求快捷支付需要的信息
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Unlike the device flow, no device serial is sent; source "2" marks the quick-payment
        // path.
        params.put("source", "2");
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(  "getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader info = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity entity = info.getHeader();
                    if (entity.getSucceed()) {
                        JSONObject result =  new JSONObject(response).getJSONObject("body");

                        // A pay_pwd of "0" stops the flow with a prompt to set a transaction
                        // password. getString throws JSONException if the key is missing, which
                        // the catch below reports.
                        if("0".equals(result.getString("pay_pwd"))){
                            showToast("请先去设置交易密码");
                            return;
                        }
                        // The inherited bundle is reused, so the extras that opened this popup
                        // pass on to CardActivity along with settleMent, gatherCode and
                        // intent_flag "3".
                        bundle.putString("settleMent",result.getString("settleMent"));
                        bundle.putString("gatherCode",result.getString("gatherCode"));
                        bundle.putString("intent_flag", "3");
                        goActivity(CardActivity.class, bundle);
                        finish();
                    }  else {
                        showToast(entity.getErrMsg());
                    }
                } catch (Exception e) {
                    // Parse failures are logged and reported to the user; the progress dialog was
                    // already dismissed above.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });

    }
}
