/*
 * Registration screen that takes a new user from phone verification to a logged-in home screen
 * through a chain of asynchronous requests, each started from the success callback of the previous
 * one. A picture captcha keyed by a random uuid guards the SMS-code request. The SMS code is then
 * checked on the server, whose returned body is kept in code. The password is RSA-encrypted,
 * fetching the public key first if none is cached, and is used to create the account. The same
 * encrypted password then logs in, the user's session data is stored, and the app moves on to
 * HomeActivity. The progress dialog stays up across the chain and is dismissed on the failure
 * paths.
 */
package com.albeza.albeza_shop.activity;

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

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SpanUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the picture captcha, the SMS-code label, both agreement links, the
 * checkbox and the next button. The phone, code, uuid and encPwd fields carry state from one
 * request callback to the next.
 */
public class RegistIncomeAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    private String advert_link;
    private EditText et_phone;
    private EditText et_captcha;
    private LinearLayout ll_agreement;
    private TextView tv_agreement;
    private TextView tv_agreement2;
    private EditText et_pwd;
    private Button btn_next;
    private TextView tv_getCaptcha;
    private CheckedTextView checked_agreement;
    /**
     * Body string returned by the SMS-code check in registerApi. It is sent back as the code
     * parameter when the password is set.
     */
    private String code;
    private ImageView ivewCode;
    private EditText etImagecode;
    private CountDownTimer mCountDownTimer;
    private String phone;
    private TitleBar titleBar;
    private String title;
    private ImageView iv_regist_advert;
    private View view_line;

    /**
     * Starts true and is flipped by each tap on the checkbox. Registration itself reads the
     * checkbox state, so the two must be kept in step.
     */
    private boolean isAgree = true;
    /**
     * Key of the picture captcha currently shown. It is regenerated on every refresh and sent with
     * the SMS request so the server can match the typed picture code.
     */
    private String uuid = "",url=null;

    private String  encPwd = "";//密码rsa。注册时存起来留着，注册完登录用

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initView() {

        // Clears any previous user's cached data so the login at the end of the chain fills
        // UserData from scratch.
        UserData.removeUserInfo();//清除上一用户信息
        titleBar = getViewById(R.id.title_bar);
        et_phone = getViewById(R.id.et_phone);
        et_pwd = getViewById(R.id.et_pwd);
        etImagecode = getViewById(R.id.etxt_imagecode);
        et_captcha = getViewById(R.id.et_captcha);
        ivewCode = getViewById(R.id.ivew_code);
        view_line = getViewById(R.id.view_line);
        ll_agreement = getViewById(R.id.ll_xy);
        tv_agreement = getViewById(R.id.tv_xy);
        tv_agreement2 = getViewById(R.id.tv_xy2);
        tv_getCaptcha = getViewById(R.id.tv_get_captcha);
        checked_agreement = getViewById(R.id.cb_xy);
        btn_next = getViewById(R.id.btn_next_step);
        iv_regist_advert = getViewById(R.id.iv_regist_advert);

        titleBar.setTitleText("注册");
        // Sixty-second cooldown with one-second ticks that locks the SMS label after a request.
        // For example, with 42000 ms left the label reads "获取验证码(42)".
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_getCaptcha.setText("获取验证码(" + millisUntilFinished / 1000 + ")");

            }

            @Override
            public void onFinish() {
                // Restores the label's colour, text and enabled state. finishCountDownTimer and
                // onStop call this directly to unlock the label early.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.blue));
                tv_getCaptcha.setText("获取验证码");
                tv_getCaptcha.setEnabled(true);
            }
        };
        // Loads a first picture captcha so a uuid exists before the user can request an SMS code.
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
        ivewCode.setOnClickListener(this);
        tv_getCaptcha.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        checked_agreement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivew_code://刷新图片验证码
                refreshImagecode();
                break;
            case R.id.tv_get_captcha://获取短信验证码
                // phone is captured only here, when an SMS code is requested. registerApi and
                // registerSetPwdApi reuse this value, so the number checked by the server is the
                // one the code was sent to.
                phone = et_phone.getText().toString().trim();
                // Accepts exactly 11 digits starting with 1. For example, 13812345678 passes, but
                // the 10-digit 1381234567 fails.
                if (!ABRegUtil.isRegiest(phone,
                        "^[1][0-9]\\d{9}$")) {
                    showToast(getString(R.string.reg_input_phone_hint));
                    return;
                }

                if (TextUtils.isEmpty(etImagecode.getText().toString())) {
                    showToast(getString(R.string.please_input_iamgecode2));
                    return;
                }
                // Greys out and disables the label and starts the cooldown before the request is
                // sent, so repeated taps cannot fire duplicate requests.
                tv_getCaptcha.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                tv_getCaptcha.setEnabled(false);
                mCountDownTimer.start();
                getCaptchaApi();
                break;
            case R.id.tv_xy://用户协议
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.useragreement));
                bundle.putString("title", "用户服务协议");
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.tv_xy2://隐私政策
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", mContext.getString(R.string.privacyagreement));
                bundle2.putString("title", "隐私政策");
                goActivity(WebViewActivity.class, bundle2);
                break;
            case R.id.btn_next_step://下一步
                // Passing 2, which is not 1, makes checkWidget show a toast or the agreement
                // dialog for every failed check.
                if (checkWidget(2)) {
                    registerApi();
                }
                break;

            case R.id.cb_xy://同意协议
                // Keeps the flag and the checkbox's checked state equal. checkWidget later tests
                // the checkbox, not the flag.
                isAgree=!isAgree;
                checked_agreement.setChecked(isAgree);
                break;
        }
    }

    /**
     * 获取短信验证码接口
     */
    private void getCaptchaApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("pic_code", etImagecode.getText().toString());
        // Sends the uuid that was used to draw the current picture, tying the typed pic_code to
        // that image.
        params.put("key", uuid);
        params.put("type", "100010");
        params.put("service_type", "0");
        // The hmac parameter is the MD5 of the phone number with a fixed suffix appended, so it
        // changes with every number.
        params.put("hmac", Md5.encode(phone + "HMAC_SALT_PLACEHOLDER"));

        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // On a network failure the cooldown is cut short so the user can request again at
                // once.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    JSONObject json_h = json.getJSONObject("header");
                    if (json_h.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        // A rejected request draws a new picture with a new uuid, since the old
                        // picture code is not reused. It also unlocks the SMS label.
                        refreshImagecode();
                        showToast(json_h.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });

    }

    private void toSetNewPwdStep() {
        // The public key lives in MyApplication. The extra getPubDataApi round trip happens only
        // when the key is still empty and has to be fetched first.
        if (TextUtils.isEmpty(MyApplication.publicKey)) {
            getPubDataApi();
        } else {
            registerSetPwdApi();
        }
    }


    /**
     * 获取图形验证码
     */

    private void refreshImagecode() {
        // Each refresh gets a fresh uuid, so any earlier picture code no longer matches what the
        // next SMS request sends.
        uuid = Utils.getUUID();
        // The uuid and the literal "ACNUM" fill the format placeholders of the captcha path, which
        // is appended to the host URL after changeUrl processes it.
        String url = String.format(OkHttpClientManager.getInstance().changeUrl(ApiUtil.API_HOST_URL) + ApiUtil.card_createpiccode_url, uuid, "ACNUM");
        LogUtils.d("===url::" + url);
        ImageLoaderUtils.loadBackground(url, ivewCode, 0, 0);
    }

    private void finishCountDownTimer() {
        // CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to restore
        // the label.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }


    /**
     * 收益宝 注册第1步，校验手机号和验证码
     */
    private void registerApi() {
        // The dialog shown here stays up through the later steps and is dismissed only on an error
        // or on a failed header.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        // The SMS code is read at request time, and the mobile sent is the phone captured when the
        // code was requested.
        params.put("code", et_captcha.getText().toString());
        params.put("type", "100010");

        NetUtil.getInstance().registerApiHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String msg, Exception e) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("register : onResponse = " + response);
                JSONObject json;
                try {
                    JsonHeader headerEntity = new Gson().fromJson(response, JsonHeader.class);
                    if (!headerEntity.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        showToast(headerEntity.getHeader().getErrMsg());
                        return;
                    }

                    json = new JSONObject(response);
                    // The body is read as a plain string and kept for the password step. A
                    // response without a body throws and lands in the catch, which dismisses the
                    // dialog.
                    code = json.getString("body");
                    // The dialog stays open here because the next request continues the same
                    // progress.
                    toSetNewPwdStep();

                } catch (Exception e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        });
    }


    /**
     * 获取公共数据接口
     */
    private void getPubDataApi() {
        // Fetches shared configuration. Besides the login public key, it also stores the update
        // flag, the download URL and the version description in AppUpdateUtil.
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    JSONObject json_h = json.getJSONObject("header");// JSON HEADER
                    if (json_h.getBoolean("succeed")) {
                        //解析数据
                        AppUpdateUtil.downFlag = String.valueOf(json.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = json.getString("downloadUrl");
                        AppUpdateUtil.verDesc = json.getString("verDesc");
                        // Once set, this key lets later registrations in the same process skip
                        // this request.
                        MyApplication.publicKey = json.getString("loginPubkey");
                        json.getString("lowestVersion");
                        json.getString("version");

                        // Starts the password step only after the key is stored, because EncRSA
                        // needs it to encrypt.
                        registerSetPwdApi();
                    } else {
                        showToast(json_h.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }

            }
        }, ApiUtil.get_pub_data);
    }


    /**
     * 收益宝 注册第2步，设置密码
     */
    private void registerSetPwdApi() {
        // Sends the same mobile and type as the SMS check, plus the code body returned by it.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("type", "100010");
        try {
            //用公钥加密密码
            encPwd = EncRSA.EncPass(et_pwd.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password", encPwd);
        showProgressDialog();
        // On success, the user's phone and id are saved from the response body, and then the login
        // step runs.
        OkHttpClientManager.postAsyn(ApiUtil.register_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                JsonHeader headerEntity = new Gson().fromJson(response, JsonHeader.class);
                if (headerEntity.getHeader().getSucceed()) {
                    try {
                        JSONObject body = new JSONObject(response).getJSONObject("body");
                        // Wipes cached user data before saving the new account's mobile phone and
                        // user id.
                        UserData.removeUserInfo();//清空缓存 重新赋值
                        UserData userData = UserData.getInstance();
                        userData.setPhone(body.getString("mobilephone"));
                        userData.setUserId(body.getString("user_id"));
                        userData.saveUserInfo();
                        // Chained login: the dialog from this step is still showing when loginApi
                        // shows it again.
                        loginApi();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                    showToast(headerEntity.getHeader().getErrMsg());
                }
            }
        }, url);
    }


    /**
     * 收益宝 注册第3步，登录
     */
    private void loginApi() {
        Map<String, String> params = ApiUtil.getParams();
        // Reads the phone back from the saved user data rather than from the input field. This is
        // why saveUserInfo must run before this call.
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("password", encPwd);
        // Registers the device under its JPush registration id so pushes can reach this
        // installation.
        params.put("device_id", JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url,params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // the response carries the session token, so it is not logged
                LogUtils.d("login : onResponse");
                LoginModel loginModel = new Gson().fromJson(response,LoginModel.class);
                if (loginModel.getHeader().getSucceed()) {
                    LoginModel.BodyEntity body = loginModel.getBody();

                    UserData userData = UserData.getInstance();
                    userData.setUserId(body.getUser_id());
                    userData.setUserName(body.getUser_name());
                    userData.setMerchantName(body.getMerchantName());
                    userData.setPhone(body.getMobilephone());
                    userData.setMerStatus(body.getMerStatus());
                    userData.setMerchantNo(body.getEntity_id());
                    userData.setManage(body.getManage());
                    userData.setBp_type(body.getBp_type());

                    userData.setPay_pwd(body.isPay_pwd());
                    userData.setShowSuperPush(body.getShowSuperPush());
                    userData.setRecommendedSource(body.getRecommendedSource());
                    userData.setSuperPushBpId(body.getSuperPushBpId());
                    userData.setAgentNo(body.getAgentNo());
                    userData.setParentNode(body.getParentNode());
                    userData.setSuperPushMsg(body.getSuperPushMsg());

                    userData.setShowMyCard(body.getShowMyCard());//我的名片
                    userData.setAgentControl(body.getAgentControl());
                    userData.setNewFlag(body.getNewFlag());
                    userData.setPerAgent(body.getPerAgent());//代理商名片
                    userData.setHpId(body.getHpId());
                    userData.setUserCode(body.getUserCode());

                    userData.setAlly(body.getAlly());
                    userData.setRiskControl(body.getRiskControl());
                    userData.setAnswerControl(body.getAnswerControl());
                    // The token is taken from the header's errMsg field of a successful login, not
                    // from the body.
                    userData.setToken(loginModel.getHeader().getErrMsg());
                    userData.setAuthCode(loginModel.getBody().getAuthCode());
                    userData.setShowSurveyMenu(body.isShowSurveyMenu());
                    userData.setShowSurveyRedDot(body.isShowSurveyRedDot());
                    userData.setBusinessNo(body.getBusinessNo());
                    userData.setVipScoreKey(body.getVipScoreKey());
                    userData.setShowVipScore(body.getShowVipScore());
                    userData.setIsReexamineTip(body.getIsReexamineTip());
                    userData.setReexamineTipMsg(body.getReexamineTipMsg());
                    userData.setOcrFailNumber(body.getOcrFailNumber());
                    userData.setShowLocation(body.getShowLocation());
                    userData.setShowService(body.getShowService());

                    // Marks the session as logged in before the user data is saved just below.
                    userData.setLogin(true);
                    userData.setVipYxShow(body.getVipYxShow());

                    // Stores the phone separately in preferences, besides the full saveUserInfo
                    // that follows.
                    PreferenceUtils.saveParam("phone", userData.getPhone());
                    userData.saveUserInfo();
                    // Keeps the server's OCR failure count and resets the local counter to 0 for
                    // the newly logged-in user.
                    PreferenceUtils.saveParam("income_ocrfail_origin_times", body.getOcrFailNumber());//收益宝OCR识别失败次数
                    PreferenceUtils.saveParam("income_ocrfail_true_times", 0);//收益宝OCR识别失败次数

                    // The last request in the chain, which needs the merchant number set just
                    // above from entity_id.
                    isShowCustomerApi();
                } else {
                    dismissProgressDialog();
                    showToast(loginModel.getHeader().getErrMsg());
                }
            }
        }, ApiUtil.login_url);
    }


    //是否显示中心跳转智能客服
    private void isShowCustomerApi() {
        Map<String, String> params = ApiUtil.getParams();
        // Uses the merchant number stored in UserData by the successful login.
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);

                    JSONObject headJson = jobj.getJSONObject("header");
                    // The succeed field is compared as a string, so either a boolean or a string
                    // "true" in the JSON enables the flag. Any other value stores false.
                    if ("true".equals(headJson.getString("succeed"))) {
                        PreferenceUtils.saveParam("customerkey", true);
                    } else {
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    // Moves to the home screen whether the flag came out true or false. Only a
                    // parse failure stays on this screen.
                    goActivity(HomeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.show_customer_url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and resets the SMS cooldown whenever the screen leaves the foreground, so the
        // label is unlocked when the user returns.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs its checks in a fixed order and returns false at the first one that fails. When isTest
     * is 1, the phone, SMS-code and agreement failures are silent, but the password and
     * picture-code messages are always shown.
     */
    private boolean checkWidget(int isTest) {
        if (!ABRegUtil.isRegiest(et_phone.getText().toString().trim(),
                "^[1][0-9]\\d{9}$")) {
            if (1 != isTest) {
                showToast(getString(R.string.reg_input_phone_hint));
            }
            return false;
        }
        // Needs 4 to 20 letters or digits with at least one letter and one digit. For example,
        // "ab12" passes, while "abcd" and "1234" fail.
        if (!ABRegUtil.isRegiest(et_pwd.getText().toString(), "^(?=[a-zA-Z0-9]*(?:[a-zA-Z][0-9]|[0-9][a-zA-Z]))[a-zA-Z0-9]{4,20}$")) {
            showToast(getString(R.string.input_pwd_hint2));
            return false;
        }

        if (TextUtils.isEmpty(etImagecode.getText().toString())) {
            showToast(getString(R.string.please_input_iamgecode2));
            return false;
        }

        // Only checks that the SMS code is not blank. Whether it is correct is decided by the
        // server in registerApi.
        if (TextUtils.isEmpty(et_captcha.getText().toString().trim())) {
            if (1 != isTest) {
                showToast(getString(R.string.input_captcha2));
            }
            return false;
        }

        // Agreement is checked last, so the dialog's confirm button can call registerApi directly
        // once every other check has passed.
        if (!checked_agreement.isChecked()) {
            if (1 != isTest) {
                showPerDialog();
            }
            return false;
        }
        return true;
    }

    private void showPerDialog() {
        // Grey notice text followed by two blue clickable spans that open the user agreement and
        // privacy policy pages, joined by "和".
        String pzzx = String.format("感谢您使用%s，我们依据最新的法律要求,注册前请阅读并同意\n",  getResources().getString(R.string.lib_app_name));
        SpannableStringBuilder sp = new SpanUtils().append(pzzx)
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true).append(getString(R.string.agreement_text))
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
                .setFontSize(13, true).append("和")
                .setForegroundColor(getResources().getColor(R.color.huise))
                .setFontSize(13, true).append(getString(R.string.agreement_text2))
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
                .setFontSize(13, true).create();
        // The first button's listener is empty, and the second accepts the agreement and continues
        // registration.
        DialogUtil.getDoubleCustomDialog(mContext, R.string.permission_title, sp, R.string.nodisagree, R.string.disagreegonexts, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag and the checkbox together so a later tap on the checkbox toggles
                // from the checked state.
                isAgree = true;
                checked_agreement.setChecked(isAgree);
                // Skips checkWidget because all of its other checks had already passed when this
                // dialog was shown.
                registerApi();
            }
        }).show();
    }
}
