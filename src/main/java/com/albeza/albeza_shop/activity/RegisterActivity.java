/*
 * Drives a shared screen for both registration and password reset, with the mode taken from the
 * "intent_flag" bundle value. initView builds the UI for that mode, sets up a 60-second resend
 * countdown and loads an image captcha keyed by a fresh uuid. Requesting an SMS code checks the
 * phone and image code, locks the resend label and sends phone, image code and uuid. If the server
 * rejects the request or the network fails, the countdown is reset early. "Next" validates every
 * field through checkWidget and submits the SMS code in registerApi; on success it hands the mode,
 * phone and response body to SetPwdActivity and closes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于忘记密码和注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private EditText et_phone;
    private TextView tv_getCaptcha;
    private EditText et_captcha;
    private LinearLayout ll_agreement;
    private CheckedTextView checked_agreement;
    private Button btn_next;
    private TextView tv_agreement;
    private TextView tv_agreement2;
    /**
     * Set when an SMS code is requested and read again at submit time, so the number forwarded to
     * SetPwdActivity is the one in the field when "next" is pressed.
     */
    private String phone;
    private CountDownTimer mCountDownTimer; //倒计时
    private EditText etImagecode;
    private ImageView ivewCode;
    private TextView tv_changeimage;
    private View view_line;
    /**
     * Flipped by checkbox clicks and forced to true by the agreement dialog; checkWidget reads the
     * checkbox state rather than this flag.
     */
    private boolean isAgree = true;//是否同意协议 默认同意
    /**
     * Key for the image captcha currently shown; replaced on every refresh and sent as "key" so
     * the typed image code can be matched to that image.
     */
    private String uuid = "";
    /**
     * Expected to be "reset_pwd" or "register"; any other value, or no bundle, keeps the layout's
     * default title and sends no "type" parameter.
     */
    private String intentFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        UserData.removeUserInfo();
        if (bundle != null) {
            intentFlag = bundle.getString("intent_flag");
        }
        titleBar = getViewById(R.id.title_bar);
        et_phone = getViewById(R.id.et_phone);
        etImagecode = getViewById(R.id.etxt_imagecode);
        et_captcha = getViewById(R.id.et_captcha);
        ivewCode = getViewById(R.id.ivew_code);
        view_line = getViewById(R.id.view_line);
        ll_agreement = getViewById(R.id.ll_xy);
        tv_agreement = getViewById(R.id.tv_xy);
        tv_agreement2 = getViewById(R.id.tv_xy2);
        tv_changeimage = getViewById(R.id.txt_changeimage);
        tv_getCaptcha = getViewById(R.id.tv_get_captcha);
        checked_agreement = getViewById(R.id.cb_xy);
        btn_next = getViewById(R.id.btn_next_step);

        // Reset mode hides the agreement row because checkWidget only requires agreement in
        // register mode.
        if ("reset_pwd".equals(intentFlag)) {
            titleBar.setTitleText("忘记密码");
            ll_agreement.setVisibility(View.GONE);
            view_line.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if ("register".equals(intentFlag)) {
            titleBar.setTitleText("注册");
        }
        tv_agreement.setText(getString(R.string.agreement_text));

        // The label shows whole seconds left by integer division, so 45999 ms remaining displays
        // "(45)".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {  //初始值，毫秒,运动的频率 1000代表一秒执行一次
            @Override
            public void onTick(long millisUntilFinished) {
                //计时过程中
                tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            }

            // Also called directly from finishCountDownTimer and onStop, so it doubles as the
            // routine that restores the label to its idle state.
            @Override
            public void onFinish() {
                //计时完毕时触发,恢复原来的获取验证码
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.blue));
                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }
        };

        // Loading the first image here gives uuid a value that matches the displayed image before
        // any SMS code can be requested.
        refreshImagecode();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_getCaptcha.setOnClickListener(this); // 获取验证码
        tv_changeimage.setOnClickListener(this); // 更换图形验证码
        tv_agreement.setOnClickListener(this); // 用户服务协议
        tv_agreement2.setOnClickListener(this); // 隐私政策
        btn_next.setOnClickListener(this); // 下一步
        checked_agreement.setOnClickListener(this); // 选择同意协议
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_captcha: // 获取验证码
                phone = et_phone.getText().toString().trim();
                // The pattern accepts exactly 11 digits starting with 1, so "1" followed by ten
                // digits passes while ten digits or a leading 2 fails.
                if (!(ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$"))) {
                    showToast(getString(R.string.reg_input_phone_hint));
                    return;
                }
                if (TextUtils.isEmpty(etImagecode.getText().toString())) {
                    showToast(getString(R.string.please_input_iamgecode));
                    return;
                }
                // The label is disabled before the request is sent, so repeated taps cannot send
                // duplicate requests while the countdown runs; onFinish re-enables it.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                tv_getCaptcha.setEnabled(false);
                mCountDownTimer.start();  //开启计时器
                getCaptchaApi();

                break;
            case R.id.tv_xy: // 跳转用户协议
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", "用户服务协议");
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.tv_xy2: // 跳转隐私政策
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                bundle2.putString("title", "隐私政策");
                goActivity(WebViewActivity.class, bundle2);
                break;
            case R.id.cb_xy: // 同意协议选择框

                // CheckedTextView does not toggle itself on click, so the flag is flipped here and
                // pushed back into the view.
                isAgree = !isAgree;//取反
                checked_agreement.setChecked(isAgree);
                break;
            case R.id.btn_next_step: // 下一步， 跳转设置密码页面

                // Any type other than 1 makes checkWidget show its prompts and the agreement
                // dialog.
                if (checkWidget(2)) {
                    registerApi();
                }
                break;
            case R.id.txt_changeimage: // 更换图形验证码
                refreshImagecode();
                break;
        }
    }

    /**
     * 获取短信验证码，注册和忘记密码用的是同一个接口
     */
    private void getCaptchaApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("pic_code", etImagecode.getText().toString());
        params.put("key", uuid);
        if ("reset_pwd".equals(intentFlag)) {
            params.put("type", "100021");//sign.type=100021 找回登录密码
        }
        if ("register".equals(intentFlag)) {
            params.put("type", "100010"); // sign.type = 100010 注册
        }
        params.put("service_type", "0"); //service_type 接入系统类型
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER")); // hmac = Md5(手机号 + 盐值)
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errmsg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // After a network failure the countdown is cut short so the user can retry right
                // away instead of waiting the full 60 seconds.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    // The response must contain a "header" object with a boolean "succeed" and, on
                    // failure, an "errMsg" string; a parse failure leaves the countdown running.
                    JSONObject json = new JSONObject(response).getJSONObject("header");
                    if (json.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        // A rejected request gets a new image and uuid, so the next attempt is
                        // checked against a fresh captcha.
                        refreshImagecode();
                        showToast(json.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshImagecode() {
        // The same uuid is appended to the image URL and later sent as "key", which ties the
        // picture to the code the user types.
        uuid = Utils.getUUID();
        ImageLoaderUtils.loadBackground(ApiUtil.reset_card_createpiccode_url + uuid, ivewCode, 0, 0);
    }

    /**
     * cancel stops the ticks but does not call onFinish, so onFinish is invoked directly to
     * restore the label's colour, text and enabled state.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    /**
     * 校验验证码（忘记密码和注册），成功后跳转设置密码页面
     */
    private void registerApi() {
        // The progress dialog is dismissed in both callbacks below.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // Re-read from the field, so a number edited after the SMS request is the one submitted.
        phone = et_phone.getText().toString().trim();
        params.put("mobile", phone);
        params.put("code", et_captcha.getText().toString());
        //sign.type=100021 找回登录密码
        if ("reset_pwd".equals(intentFlag)) {
            params.put("type", "100021");
        } else if ("register".equals(intentFlag)) { // sign.type = 100010 注册
            params.put("type", "100010");
        }
        NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String errmsg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    Gson gson = new Gson();
                    // The header is checked through Gson first; only on success is the raw JSON
                    // parsed again to read "body" as a plain string.
                    JsonHeader headerData = gson.fromJson(response, JsonHeader.class);
                    if (!headerData.getHeader().getSucceed()) {
                        showToast(headerData.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("body");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_flag", intentFlag);
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    // The body string is forwarded under "code" together with the mode and phone,
                    // for SetPwdActivity to use.
                    goActivity(SetPwdActivity.class, bundle);
                    // This screen is closed so going back from SetPwdActivity does not return to a
                    // half-finished form.
                    RegisterActivity.this.finish();
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the countdown early, so the resend label is enabled again on
        // return.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 校验控件，type 为 1 时不弹出提示
     */
    private boolean checkWidget(int type) {
        // Checks run in this order: phone, image code, SMS code, agreement. The first failure
        // returns false, and later checks are not run.
        if (!ABRegUtil.isRegiest(et_phone.getText().toString().trim(), "^[1][0-9]\\d{9}$")) {  // 手机号 输入位数和 是否开头为1校验
            if (1 != type) {
                showToast(getString(R.string.reg_input_phone_hint));
            }
            return false;
        }
        if (TextUtils.isEmpty(etImagecode.getText().toString())) {
            showToast(getString(R.string.please_input_iamgecode));
            return false;
        }
        if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
            if (1 != type) {
                showToast(getString(R.string.input_captcha));
            }
            return false;
        }
        // Agreement is only required in register mode; instead of a toast, an unchecked box opens
        // a dialog where the user can accept and continue.
        if (!(checked_agreement.isChecked()) && "register".equals(intentFlag)) {
            if (1 != type) {
                showPerDialog();
            }
            return false;
        }

        return true;
    }

    private void showPerDialog() {
        // The %s placeholder is filled with the app name from resources.
        String title = "感谢您使用%s，我们依据最新的法律要求,注册前请阅读并同意\n";
        title = String.format(title, getResources().getString(R.string.lib_app_name));
        // In this SpanUtils chain, each colour, size and click span applies to the text appended
        // just before it, so both agreement names are blue and each opens its own page.
        SpannableStringBuilder textBuilder = new SpanUtils()
                .append(title)
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mContext.getString(R.string.useragreement));
                        bundle.putString("title", "用户服务协议");
                        goActivity(WebViewActivity.class, bundle);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.huise_blue))
                .setFontSize(13, true)
                .append("和")
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true)
                .append(getString(R.string.agreement_text2))
                .setSpans(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                        bundle2.putString("title", "隐私政策");
                        goActivity(WebViewActivity.class, bundle2);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.huise_blue))
                .setFontSize(13, true)
                .create();

        // The first button's listener does nothing. The second accepts the agreement and calls
        // registerApi directly; checkWidget has already passed every other check before this
        // dialog can appear.
        Dialog setting = DialogUtil.getDoubleCustomDialog(mContext, R.string.permission_title, textBuilder, R.string.nodisagree, R.string.disagreegonexts, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAgree = true;
                checked_agreement.setChecked(isAgree);
                registerApi();
            }
        });
        setting.show();
    }
}
