/*
 * Runs the SMS verification step of the quick payment. initView takes the order id, expiry date,
 * CVV and reserved mobile number from the bundle, pre-fills the phone field and starts a 60-second
 * countdown on the code button. The get-code button validates the phone, restarts the countdown
 * and requests an SMS. Confirm posts the order data and SMS code for verification and always moves
 * on to QuickPay3Activity with the result, closing this screen. The countdown timer is shared
 * state: finishCountDownTimer resets it after failures and in onStop.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *快捷支付 输入验证码 页面
 */
public class QuickPay2Activity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_smsCode;
    private Button btn_getSmsCode;
    private CountDownTimer mCountDownTimer;
    /**
     * Taken from the incoming bundle and sent unchanged in the verification request. That request
     * uses preMobile, not whatever is typed into the phone field.
     */
    private String orderId, expireDate, cvv, preMobile;
    private String phone, code;

    protected void initView() {
        orderId = bundle.getString("orderId");
        expireDate = bundle.getString("expireDate");
        cvv = bundle.getString("cvv");
        preMobile = bundle.getString("preMobile");
        et_phone = getViewById(R.id.et_phone);
        et_smsCode = getViewById(R.id.et_sms_code);
        btn_getSmsCode = getViewById(R.id.btn_get_sms_code);
        // Counts down 60 s in 1 s ticks. For example, millisUntilFinished 59000 shows "(59)", and
        // at zero onFinish restores the label and enables the button.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getSmsCode.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btn_getSmsCode.setText("获取验证码");
                btn_getSmsCode.setEnabled(true);
            }
        };
        mCountDownTimer.start();
        // The button starts disabled with the countdown already running, so a new code can only be
        // requested after 60 seconds.
        btn_getSmsCode.setEnabled(false);
        mCountDownTimer.start();
        et_phone.setText(preMobile);
    }

    protected void eventOnClick() {
        btn_getSmsCode.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_sms_code:
                phone = et_phone.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1, for example "13800000000".
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    return;
                }
                // The button is locked before the request goes out, which blocks repeat taps. The
                // error paths unlock it through finishCountDownTimer.
                btn_getSmsCode.setEnabled(false);
                mCountDownTimer.start();
                getCaptchaApi();
                break;
            case R.id.btn_confirm:
                phone = et_phone.getText().toString().trim();
                code = et_smsCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                quickPayValApi();
                break;
        }

    }

    public void getCaptchaApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "");
        params.put("service_type", "1");
        // The hmac is the MD5 of the phone number followed by a fixed suffix, computed over the
        // same trimmed phone value that is sent as mobile_no.
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {

            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    // A server rejection resets the countdown so the user can retry at once, while
                    // success leaves it running.
                    if (header.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha " + " json解析出错");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * cancel does not call onFinish on its own, so it is called directly to restore the button
     * label and enable the button right away.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    private void quickPayValApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderId", orderId);
        params.put("expireDate", expireDate);
        params.put("cvv", cvv);
        // The SMS code is read from the field again, trimmed the same way as the value checked in
        // onClick.
        params.put("yzm", et_smsCode.getText().toString().trim());
        params.put("preMobile", preMobile);
        OkHttpClientManager.postAsyn(ApiUtil.val_quick_pay_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("quickPayValApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // The result bundle always carries orderId. A success adds the status and
                    // amount from the body; a failure adds only the server message under
                    // quick_explain. QuickPay3Activity treats a missing status as a failure.
                    bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("body");
                        String quickStatus = jsonObject.getString("trans_status");
                        bundle.putString("quick_status", quickStatus);
                        bundle.putString("quick_amount", jsonObject.getString("amount"));
                    } else {
                        bundle.putString("quick_explain", jsonHeader.getHeader().getErrMsg());
                    }
                    goActivity(QuickPay3Activity.class, bundle);
                    // Finishing here means the back button cannot return to this screen once a
                    // result is shown.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));

                }
            }
        }, ApiUtil.val_quick_pay_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the timer when the screen leaves the foreground also resets the button, so no
        // countdown resumes on return.
        finishCountDownTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay_2;
    }
}
