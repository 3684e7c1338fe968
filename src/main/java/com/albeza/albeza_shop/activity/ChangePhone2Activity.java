/*
 * Drives the second step of changing the account phone number: the user enters a new number,
 * requests an SMS code, then submits the code together with the password carried over from the
 * previous step. eventOnClick builds a shared 60-second CountDownTimer that locks the code button
 * while a request is pending, and finishCountDownTimer unlocks it again after failures or when the
 * screen stops. The phone field remembers which number the code was sent to, so submission is only
 * allowed for that same number. A successful change updates the stored user data, broadcasts an
 * app exit and opens LoginActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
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
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号第二步：输入手机号和验证码
 */
public class ChangePhone2Activity extends BaseActivity implements View.OnClickListener {
    Button btnMsgCode;
    EditText ed_code;
    /**
     * Filled in initView from the launching bundle and sent unchanged as the pwd parameter of the
     * update request.
     */
    String encPwd;    // 获取上一步的加密的密码
    EditText et_phone;
    /**
     * Set only when a code is requested, so it records the number the SMS went to; the next-step
     * check compares the field against it.
     */
    String phone;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void initView() {
        encPwd = bundle.getString("encPwd");
        et_phone = (EditText) getViewById(R.id.et_phone);
        ed_code = (EditText) getViewById(R.id.et_msgcode);
        btnMsgCode = (Button) getViewById(R.id.btn_msg);
    }

    @Override
    protected void eventOnClick() {
        btnMsgCode.setOnClickListener(this);
        getViewById(R.id.btn_next).setOnClickListener(this);
        // Runs for 60000 ms and ticks every 1000 ms; with 42500 ms left the label reads
        // "获取验证码(42)" because integer division drops the fraction.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnMsgCode.setText("获取验证码" + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg:// 点击获取验证码按钮
                phone = et_phone.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1, e.g. 13800000000; shorter, longer or
                // non-digit input shows the toast and sends nothing.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("不是正确的手机号");
                } else { // 发送消息到服务器
                    getMsgCode();
                    // Disabling before starting the countdown keeps the code from being requested
                    // again until onFinish re-enables the button.
                    btnMsgCode.setEnabled(false);
                    mCountDownTimer.start();
                }
                break;
            case R.id.btn_next:// 点击下一步

                // Validates the number captured at request time, so pressing next before any code
                // request fails here.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("不是正确的手机号");
                } else if (!phone.equals(et_phone.getText().toString().trim())) {
                    ed_code.setText("");
                    showToast("请获取验证码");
                } else
                    reqUpdatePhone();

                break;
            default:
                break;
        }
    }

    private void getMsgCode() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100030");// 默认传此值
        params.put("service_type", "1");// 默认传此值
        // The hmac is the MD5 of the phone number followed by a fixed string, computed per
        // request.
        params.put("hmac", Md5.encode(phone + "YOUR_HMAC_SALT"));// 头=手机号+Md5秘钥
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String tag, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // A network failure releases the button right away instead of making the user wait
                // out the 60 seconds.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject jobJson = new JSONObject(response);
                    JSONObject jObjHeader = jobJson.getJSONObject("header");
                    if (jObjHeader.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(jObjHeader.getString("errMsg"));
                        // A server-side refusal also releases the button so the user can retry
                        // immediately.
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * cancel stops further ticks but does not call onFinish, so it is invoked directly to restore
     * the label and re-enable the button.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    // 更新手机号请求接口
    private void reqUpdatePhone() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", ed_code.getText().toString().trim());
        // The current number and merchant come from the stored user data, while the new number is
        // read from the field again.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("newMobile", et_phone.getText().toString().trim());
        params.put("pwd", encPwd);
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_update_phone_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqUpdatePhone : onResponse = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // On success the new number is written to the stored user object and
                    // persisted, other screens are told to exit through the local broadcast, and
                    // login is started with FLAG_ACTIVITY_NEW_TASK so it opens as the start of a
                    // new task.
                    if (jsonHeader.getHeader().getSucceed()) {// 修改成功，退出并重新登录
                        UserData.getUserDataInSP().setPhone(et_phone.getText().toString().trim());
                        PreferenceUtils.saveParam("phone",UserData.getUserDataInSP().getPhone());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
                        Intent intent2 = new Intent(mContext, LoginActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                        showToast("修改手机号成功");
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.my_update_pwd_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting here means a user who leaves and returns finds the button enabled rather than
        // stuck mid-countdown.
        finishCountDownTimer();// 销毁定时器

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changephone2;
    }
}
