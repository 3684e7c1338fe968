/*
 * Runs one screen that either adds a clerk or changes a clerk's password, chosen by the integer
 * "clerk" extra that initView reads: 1 shows a name field, and 2 shows the fixed name and phone
 * plus a delete action in the title bar. initView must run before eventOnClick and onClick,
 * because the click handler depends on the flag and the views it sets up. onClick checks the input
 * and stores it in shared fields (phone, smsCode, pwd1, clerkName), and the request methods then
 * read those fields. The SMS button starts a 60-second CountDownTimer, and finishCountDownTimer
 * resets the button when the code request fails or the screen stops.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加店员或修改店员密码
 */
public class ModifyClerkActivity extends BaseActivity implements View.OnClickListener,
        TitleBar.RightBtnOnClickListener {

    private TitleBar titleBar;
    private LeftRightText modifyNameLrt;
    private LabelEditText phoneLet, smsCodeLet, addNameLet, pwdLet, pwd2Let;
    private Button smsBtn, confirmBtn;
    private Intent intent;
    /**
     * Stays 0 when the "clerk" extra is absent; then neither initView branch runs, confirm does
     * nothing after its checks pass, and getCaptchaApi sends no "type".
     */
    private int flag = 0;
    /**
     * ADD and MODIFY are the two values compared against flag in initView, onClick and
     * getCaptchaApi.
     */
    private final int ADD = 1;
    private final int MODIFY = 2;
    /**
     * uerId is set only in MODIFY mode, from the "uerId" extra, and deleteClerkApi sends it as
     * "userId"; in other modes it stays null.
     */
    private String phone, clerkName, uerId;
    private String smsCode, pwd1, pwd2;
    /**
     * Shared request map; addClerkApi, modifyPassWordApi and deleteClerkApi each replace it with a
     * fresh ApiUtil.getParams() map before adding entries.
     */
    private Map<String, String> params;
    /**
     * Created in eventOnClick; finishCountDownTimer dereferences it, so the timer must exist
     * before onStop runs.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void initView() {

        titleBar = (TitleBar) getViewById(R.id.titleBar);
        modifyNameLrt = (LeftRightText) getViewById(R.id.lrt_clerk_modify_name);
        phoneLet = (LabelEditText) getViewById(R.id.let_clerk_phone);
        smsBtn = (Button) getViewById(R.id.btn_clerk_sms_code);
        smsCodeLet = (LabelEditText) getViewById(R.id.let_clerk_input_code);
        smsCodeLet.setFilter(6);
        addNameLet = (LabelEditText) getViewById(R.id.let_clerk_add_name);
        pwdLet = (LabelEditText) getViewById(R.id.let_clerk_password);
        pwd2Let = (LabelEditText) getViewById(R.id.let_clerk_password_confirm);
        confirmBtn = (Button) getViewById(R.id.btn_confirm);

        intent = getIntent();
        // Falls back to 0 when the extra is missing.
        flag = intent.getIntExtra("clerk", 0);
        if (flag != 0) {
            switch (flag) {
                case ADD:
                    modifyNameLrt.setVisibility(View.GONE);
                    addNameLet.setVisibility(View.VISIBLE);
                    titleBar.setTitleText(getResources().getString(R.string.add_clerk));
                    break;
                case MODIFY:
                    modifyNameLrt.setVisibility(View.VISIBLE);
                    addNameLet.setVisibility(View.GONE);
                    titleBar.setTitleText(getResources().getString(R.string.modify_clerk_pwd));
                    // Only MODIFY mode offers deletion, and onClick's R.id.tv_right case holds the
                    // confirmation dialog for it.
                    titleBar.setShowRight(View.VISIBLE);
                    titleBar.setRightText(getResources().getString(R.string.delete_clerk));
                    titleBar.setRightBtnOnClickListener(this);
                    clerkName = intent.getStringExtra("name");
                    uerId = intent.getStringExtra("uerId");
                    if (!TextUtils.isEmpty(clerkName))
                        modifyNameLrt.setRightText(clerkName);
                    phone = intent.getStringExtra("phone");
                    // Removes every "dy" substring, so "dy13800000000" becomes "13800000000"; the
                    // field is then locked so the account being modified stays fixed.
                    phone = phone.replaceAll("dy", "");
                    if (!TextUtils.isEmpty(phone)) {
                        phoneLet.setEditContent(phone);
                        phoneLet.setEnableEdit(false);
                    }
                    break;

            }

        }

    }

    @Override
    protected void eventOnClick() {

        smsBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        //参数1 总的倒计时时间(ms)  参数2 每次更新的间隔时间(ms)
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            // onTick 每间隔1000ms调用一次

            // millisUntilFinished 剩余的ms数
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42,300 ms left shows as 42.
                smsBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");//毫秒在换算成秒
            }

            // 倒计时结束执行
            public void onFinish() {
                smsBtn.setText("获取验证码");
                // Re-enables the button that the SMS click disabled; finishCountDownTimer also
                // calls this directly to reset the button early.
                smsBtn.setEnabled(true);
            }
        };
    }


    @Override
    public void onClick(View v) {
        // phone is read again from the field on every click, so the requests use what the field
        // holds now, not the intent extra.
        phone = phoneLet.getEditContent();
        switch (v.getId()) {
            case R.id.btn_clerk_sms_code: //发送验证码
                // The pattern needs exactly 11 digits starting with 1 (a "1", one digit, then nine
                // more), so "13800000000" passes while "23800000000" or a 10-digit number fails.
                if (ABRegUtil.isRegiest(phoneLet.getEditContent().trim(), "^[1][0-9]\\d{9}$")) {
                    getCaptchaApi();
                    // The button stays disabled until onFinish runs, either after 60 s or when a
                    // failed code request calls finishCountDownTimer.
                    smsBtn.setEnabled(false);
                    mCountDownTimer.start();//开启计时器
                } else {
                    showToast("手机号不正确");
                }
                break;
            case R.id.tv_right://删除
                final CustomDialog dialog = new CustomDialog(ModifyClerkActivity.this, 0);
                dialog.setMessage("是否删除店员？").show();
                dialog.setTitles("温馨提示");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog closes before the delete request is sent.
                        dialog.dismiss();
                        deleteClerkApi();
                    }
                });
                break;
            case R.id.btn_confirm:
                // The checks run in order: phone, code, password, confirmation, match, then name
                // for ADD. The first one that fails shows its toast and returns, and the confirm
                // button stays enabled.
                if (ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {  //手机号==账号
                    smsCode = smsCodeLet.getEditContent();
                    if (TextUtils.isEmpty(smsCode)) {
                        showToast(getResources().getString(R.string.input_captcha));
                        return;
                    }
                    pwd1 = pwdLet.getEditContent();
                    pwd2 = pwd2Let.getEditContent();
                    if (TextUtils.isEmpty(pwd1)) {
                        showToast(getResources().getString(R.string.please_input_pwd));
                        return;
                    }
                    if (TextUtils.isEmpty(pwd2)) {
                        showToast(getResources().getString(R.string.please_ensure_password));
                        return;
                    }
                    if (!pwd1.equals(pwd2)) {
                        showToast(getResources().getString(R.string.two_pwd_not_match));
                        return;
                    }
                    switch (flag) {
                        case ADD:
                            clerkName = addNameLet.getEditContent();
                            if (TextUtils.isEmpty(clerkName)) {
                                showToast(getResources().getString(R.string.input_clerk_name));
                                return;
                            }
                            // Disabling confirm blocks a second tap from sending a duplicate
                            // request; every callback path in the request methods enables it
                            // again.
                            confirmBtn.setEnabled(false);
                            addClerkApi();
                            break;
                        case MODIFY://修改密码
                            confirmBtn.setEnabled(false);
                            modifyPassWordApi();
                            break;
                    }

                } else {
                    showToast(getResources().getString(R.string.please_input_right_phone));
                }
                break;

            default:
                break;
        }

    }

    /**
     * 添加店员的Api
     */
    public void addClerkApi() {
        showProgressDialog();
        params = ApiUtil.getParams();
        // The new clerk's number goes as newMobile, while "mobile" (set below) carries the
        // logged-in owner's phone from stored user data.
        params.put("newMobile", phone);
        params.put("code", smsCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("storeName", clerkName);
        // The password is sent only in the form returned by EncRSA.EncPass. If that call throws,
        // the progress dialog and confirm button are restored and nothing is posted.
        try {
            String result = EncRSA.EncPass(pwd1);
            params.put("pwd", result);

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            confirmBtn.setEnabled(true);
            showToast("加密出错");
            return;
        }
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.add_clerk, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                confirmBtn.setEnabled(true);
                LogUtils.d(" addClerk :onResponse = " + response);
                Gson gson = new Gson();
                // The header's errMsg is shown as a toast on both success and failure, and only a
                // succeeded header closes the screen.
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    finish();
                }


            }
        }, ApiUtil.add_clerk);
    }

    /**
     * 修改店员密码的api
     */
    public void modifyPassWordApi() {
        showProgressDialog();
        params = ApiUtil.getParams();
        // The modify request carries the clerk's phone as "mobile", the encoded password and the
        // SMS code, and no merchant number.
        params.put("mobile", phone);
        try {
            String result = EncRSA.EncPass(pwd1);
            params.put("pwd", result);

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            confirmBtn.setEnabled(true);
            showToast("加密出错");
            return;
        }
        params.put("code", smsCode);
        OkHttpClientManager.postAsyn(ApiUtil.update_clerk_Info, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                confirmBtn.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                confirmBtn.setEnabled(true);
                LogUtils.d(" addClerk :onResponse = " + response);
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    finish();
                }


            }
        }, ApiUtil.update_clerk_Info);


    }

    /**
     * 删除店员
     */
    public void deleteClerkApi() {
        // Deletion needs only the clerk's user id from the intent, with no SMS code or password.
        params = ApiUtil.getParams();
        params.put("userId", uerId);
        OkHttpClientManager.postAsyn(ApiUtil.delete_clerk, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                showToast(jsonHeader.getHeader().getErrMsg());
                if (jsonHeader.getHeader().getSucceed()) {
                    finish();
                }


            }
        }, ApiUtil.delete_clerk);

    }

    /**
     * 验证码接口
     */
    public void getCaptchaApi() {
        // This local map hides the field of the same name, so a code request never replaces the
        // map the other requests use.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        // The "type" value depends on the screen mode, and with flag 0 no type entry is added.
        switch (flag) {
            case ADD:
                params.put("type", "100070");
                break;
            case MODIFY:
                params.put("type", "100080");
                break;
        }
        params.put("service_type", "1");
        //hmac的部分
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));

        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {

            @Override
            public void onError(String code, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                finishCountDownTimer();


            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);

                // The reply is expected as {"header":{"succeed":...,"errMsg":...}}. A failure or
                // an unparsable body resets the timer so the user can ask for a new code at once.
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject header = obj.getJSONObject("header");
                    if (header.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(header.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                    finishCountDownTimer();
                }


            }
        });

    }

    private void finishCountDownTimer() {
        // CountDownTimer.cancel does not call onFinish, so the next line calls it by hand to
        // restore the label and re-enable the button.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the SMS button, so it is enabled when the user comes back.
        finishCountDownTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_modify_clerk;
    }
}
