/*
 * Runs the login screen: it refills the last phone number and a stored AES-encrypted password,
 * fetches public server data (login public key, update flags, privacy protocol version) and loads
 * an optional advert image. A login tap re-fetches the public data, and its success path runs
 * getProtocolVerInfo and then goNextStep. goNextStep may show an update prompt or a proxy warning
 * instead of continuing; otherwise it calls loginApi, which sends the RSA-encrypted password. On
 * success loginApi fills and saves the UserData singleton and the credentials, then
 * isShowCustomerApi stores a customer-service flag and opens the clerk or home screen. The fields
 * isFirst and isLoginOnclick tell the shared public-data chain whether screen setup or the login
 * button started it, and static fields on AppUpdateUtil and MyApplication carry server values
 * between calls.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.enc.AESUtils;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.AdvertLoginOrRegRsBean;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 登录实现类
 * </pre>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "LoginActivity";
    /**
     * Requested together at setup with request code 100, which onRequestPermissionsResult matches.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView delAllImage;
    private ImageView eyeImage;
    private ImageView logoImage;
    private EditText et_phone;
    private EditText et_pwd;

    private String phone;
    private String pwd;
    /**
     * RSA-encrypted form of pwd, set in loginApi; it keeps its previous value (null on the first
     * attempt) if encryption throws.
     */
    private String encPwd;

    private  View phone_line;
    private  View pwd_line;

    private UserData userData;
    private GuideView guideView;
    /**
     * Holds the view passed to the update dialog's cancel callback; while it is non-null an
     * optional update prompt is not shown again, and a forced update resets it to null.
     */
    private View mCancalView = null;
    /**
     * True when the public-data request was started from initView because no key was cached;
     * goNextStep then stops without logging in.
     */
    private boolean isFirst;

    private LinearLayout ll_container_all;
    private ScrollView sv_container;

    private ImageView iv_login_advert;
    /**
     * Set by setAdvertData; tapping the advert image posts to this link to get the page URL to
     * open.
     */
    private String advert_link;
    private String title;
    /**
     * Set true only by the login button; getProtocolVerInfo uses it to decide whether the privacy
     * flow may run.
     */
    private boolean isLoginOnclick = false;
    /**
     * Lets the proxy warning appear once per activity instance; it is cleared when first shown, so
     * the next login tap goes straight on to loginApi.
     */
    private boolean isShowVpn = true;

    @Override
    public boolean isShowCustomView() {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // The permission check runs first so that its request appears as soon as the screen is
        // built.
        setPermission();
        // Resets the customer-service flag; only a successful response in isShowCustomerApi sets
        // it back to true.
        PreferenceUtils.saveParam("customerkey", false);
        et_phone = (EditText) getViewById(R.id.et_phone);
        et_pwd = (EditText) getViewById(R.id.et_pwd);
        eyeImage = (ImageView) getViewById(R.id.login_eye);
        logoImage = (ImageView) getViewById(R.id.logo_iv);
        delAllImage = (ImageView) getViewById(R.id.iv_del_all);
        phone_line = getViewById(R.id.phone_line);
        pwd_line = getViewById(R.id.pwd_line);
        ll_container_all = (LinearLayout) getViewById(R.id.ll_container_all);
        iv_login_advert = (ImageView) getViewById(R.id.iv_login_advert);
        //读取上次登录保存的手机号
        String login_p = (String) PreferenceUtils.getStringParam("l_p");
        if (!TextUtils.isEmpty(login_p)) {
            et_phone.setText(login_p);
            et_phone.setSelection(login_p.length());
        }

        //保存密文密码，并在获取的使用进行AES解密，login_p_new
        String login_p_new = PreferenceUtils.getStringParam("l_p_new");
        // Decrypts the value saved by loginApi's success path with the same MD5-derived key used
        // by AESUtils.encrypt there; the password field is filled only when the result is
        // non-empty.
        String str = AESUtils.decrypt(Md5.encode("a_e_s_k_987654321"), login_p_new);
        if (!TextUtils.isEmpty(str)){
            et_pwd.setText(str);
        }

        // The public key lives in a static field on MyApplication, so it is fetched here only when
        // no earlier request in this process stored one; isFirst = true keeps this fetch from
        // triggering a login.
        if (TextUtils.isEmpty(MyApplication.publicKey)) {
            isLoginOnclick = false;
            isFirst = true;
            getPubDataApi();//获取公钥
        }

        initBaseLocation();
        // initBaseLocation and baseLocationClient come from BaseActivity; location updates start
        // each time the screen is built.
        baseLocationClient.start();
        JPushInterface.getRegistrationID(getApplicationContext());
        LogUtils.d(" registerID = JPushInterface.getRegistrationID(mContext)=" + JPushInterface.getRegistrationID(mContext));

        sv_container = (ScrollView) getViewById(R.id.sv_container);
        // Returning true consumes every touch, so the page cannot scroll until setAdvertData swaps
        // in a listener that returns false.
        sv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Runs independently of the public-data request; both show and dismiss the progress
        // dialog, so either can close it first.
        getAdertData();

    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_login,this);
        setViewOnclickListener(R.id.tv_register,this);
        setViewOnclickListener(R.id.tv_forget_pwd,this);
        setViewOnclickListener(R.id.login_eye,this);
        setViewOnclickListener(R.id.logo_iv, this);
        delAllImage.setOnClickListener(this);

        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        et_phone.requestFocus();

        // One-shot timer: after 300 ms it asks for the soft keyboard, giving the focus request
        // above time to take effect; the task runs on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_phone
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //弹出软键盘
                inputManager.showSoftInput(et_phone, 0);
            }
        }, 300);


        // The clear-all icon is visible only while the phone field has focus, and the underline
        // turns blue at the same time.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //判断当前聚焦状态，为true时设置可见，否则不可见
                if(hasFocus) {
                    delAllImage.setVisibility(View.VISIBLE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else{
                    delAllImage.setVisibility(View.GONE);
                    phone_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });

        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //根据聚焦状态切换下划线颜色
                if(b) {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    pwd_line.setBackgroundColor(getResources().getColor(R.color.bottom_line_color_2));
                }
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                //输入内容长度大于10时检查是否为切换地址的暗码
                if (!TextUtils.isEmpty(text)) {
                    // Only inputs longer than 10 characters are compared, which the 11-character
                    // code checked in getAppType passes; shorter text is never compared.
                    if (text.length() > 10) {
                        getAppType(text.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_login_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // advert_link stays null until advert data with an image arrives, so taps before
                // that do nothing.
                if (!TextUtils.isEmpty(advert_link)) {
                    getAdvertBannerData(advert_link);
                }
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Trimmed values go into fields because loginApi, reached later through the
                // public-data callback chain, reads phone and pwd rather than the views.
                phone = et_phone.getText().toString().trim();	//获取手机号
                pwd = et_pwd.getText().toString().trim();	//获取密码
                // Login does not call loginApi directly: it re-fetches public data with isFirst =
                // false so the newest key, update flag and protocol version apply before
                // credentials are sent; an empty password is caught later in loginApi.
                if (!TextUtils.isEmpty(phone)) {
                    isFirst = false;
                    isLoginOnclick = true;
                    getPubDataApi();
                } else {
                    showToast("请输入账号");
                }

                break;
            case R.id.iv_del_all: //清空
                et_phone.setText("");
                break;
            case R.id.login_eye://眼睛
                // The selected state of the eye icon tracks the toggle; each branch sets two input
                // types in a row and the second call is the one left in effect.
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeImage.setSelected(true);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_forget_pwd: //忘记密码
                // Both the forgot-password and register screens receive intent_flag, "reset_pwd"
                // to RegisterActivity and "register" to RegistIncomeAct.
                Bundle b = new Bundle();
                b.putString("intent_flag","reset_pwd");
                goActivity(RegisterActivity.class,b);
                break;
            case R.id.tv_register:	//注册
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag","register");
                goActivity(RegistIncomeAct.class,bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stored user info is cleared whenever this screen becomes visible, so coming back here
        // from another screen drops the session.
        UserData.removeUserInfo();
    }

    /**
     * 切换地址栏
     * @param text
     */
    public void getAppType(String text) {
        // Exact match only; clearing the field before opening the address-switch screen keeps the
        // code out of the password box.
        if ("#*apptype*#".equals(text)) {
            et_pwd.setText("");
            goActivity(TestUpdateIPAct.class);
        }
    }

    /**
     *登录api
     */
    private void loginApi() {
        // Cleared again before each attempt so a failed login leaves no earlier user data behind.
        UserData.removeUserInfo();
        if (TextUtils.isEmpty(pwd)){
            showToast("密码不能为空!");
            return;
        }

        showProgressDialog();

        try {
            // If encryption throws, the exception is only printed and the request still goes out
            // with whatever encPwd held.
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化访问网络的参数
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", phone);
        params.put("password", encPwd);
        // The JPush registration ID is sent as device_id, with device_type fixed at "1".
        params.put("device_id", JPushInterface.getRegistrationID(mContext));//极光推送绑定唯一标识ID
        params.put("device_type", "1");

        showProgressDialog();

        // The URL is also passed as the request tag, which lets onDestroy cancel this call by the
        // same value.
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse");
                dismissProgressDialog();
                try {
                    LoginModel loginModel = new Gson().fromJson(response, LoginModel.class);
                    // When header.succeed is false the server's errMsg is shown and nothing is
                    // saved.
                    if(!loginModel.getHeader().getSucceed()) {
                        showToast(loginModel.getHeader().getErrMsg());
                        return;
                    }

                    LoginModel.BodyEntity bodyEntity = loginModel.getBody();
                    userData = UserData.getInstance();
                    userData.setUserId(bodyEntity.getUser_id());
                    userData.setUserName(bodyEntity.getUser_name());
                    userData.setMerchantName(bodyEntity.getMerchantName());
                    userData.setPhone(bodyEntity.getMobilephone());
                    userData.setMerStatus(bodyEntity.getMerStatus());
                    userData.setMerchantNo(bodyEntity.getEntity_id());
                    userData.setManage(bodyEntity.getManage());
                    userData.setBp_type(bodyEntity.getBp_type());
                    userData.setPay_pwd(bodyEntity.isPay_pwd());
                    userData.setShowSuperPush(bodyEntity.getShowSuperPush());
                    userData.setRecommendedSource(bodyEntity.getRecommendedSource());
                    userData.setSuperPushBpId(bodyEntity.getSuperPushBpId());
                    userData.setAgentNo(bodyEntity.getAgentNo());
                    userData.setParentNode(bodyEntity.getParentNode());
                    userData.setSuperPushMsg(bodyEntity.getSuperPushMsg());
                    userData.setShowMyCard(bodyEntity.getShowMyCard());
                    userData.setCmAgentNo(bodyEntity.getCmAgentNo());
                    userData.setAgentControl(bodyEntity.getAgentControl());
                    userData.setNewFlag(bodyEntity.getNewFlag());
                    userData.setPerAgent(bodyEntity.getPerAgent());
                    userData.setHpId(bodyEntity.getHpId());
                    userData.setUserCode(bodyEntity.getUserCode());
                    userData.setAlly(bodyEntity.getAlly());
                    userData.setRiskControl(bodyEntity.getRiskControl());
                    userData.setAnswerControl(bodyEntity.getAnswerControl());
                    // On success the header's errMsg field carries the session token, so it is
                    // stored as the token here.
                    userData.setToken(loginModel.getHeader().getErrMsg());
                    userData.setAuthCode(loginModel.getBody().getAuthCode());//认证码

                    userData.setShowSurveyMenu(bodyEntity.isShowSurveyMenu());//问卷调查菜单显示与否

                    userData.setShowSurveyRedDot(bodyEntity.isShowSurveyRedDot());//问卷调查红点显示与否

                    userData.setBusinessNo(bodyEntity.getBusinessNo());

                    userData.setVipScoreKey(bodyEntity.getVipScoreKey());
                    userData.setShowVipScore(bodyEntity.getShowVipScore());

                    userData.setIsReexamineTip(bodyEntity.getIsReexamineTip());
                    userData.setReexamineTipMsg(bodyEntity.getReexamineTipMsg());
                    userData.setOcrFailNumber(bodyEntity.getOcrFailNumber());

                    userData.setShowLocation(bodyEntity.getShowLocation());

                    // Persists the filled singleton; the phone number is also saved under its own
                    // key.
                    userData.saveUserInfo();
                    PreferenceUtils.saveParam("phone", userData.getPhone());

                    //保存ocr识别错误的总次数
                    PreferenceUtils.saveParam("income_ocrfail_origin_times", bodyEntity.getOcrFailNumber());
                    PreferenceUtils.saveParam("income_ocrfail_true_times", 0);


                    /**
                     * 保存手机号及AES加密后的密码
                     */
                    String pwd_noAES = et_pwd.getText().toString().trim();
                    String enStr = AESUtils.encrypt(Md5.encode("a_e_s_k_987654321"), pwd_noAES);

                    PreferenceUtils.saveParam("l_p", et_phone.getText().toString().trim());
                    PreferenceUtils.saveParam("l_p_new", enStr);

                    // Navigation waits for the customer-service lookup, which needs the merchant
                    // number just stored in userData.
                    isShowCustomerApi();


                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.login_url);
    }

    /**
     * 获取公共数据
     */
    private void getPubDataApi() {
        Map<String, String> params = ApiUtil.getParams();
        // The app number from ConfigPorperties tells the server which app the public data is for.
        params.put("appType", ConfigPorperties.getInstance().getAppNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("getPubData  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    // On success the update values go into AppUpdateUtil's static fields, read
                    // later by isUpDataApp and showVpnDialog, and loginPubkey replaces the cached
                    // key; lowestVersion and version are only read, but a missing key throws into
                    // the catch.
                    if(succeed) {
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        MyApplication.publicKey = jsonObject.getString("loginPubkey");
                        jsonObject.getString("lowestVersion");
                        jsonObject.getString("version");

                        // riskVpnMsg is optional; when absent, the previous value stays for the
                        // proxy dialog.
                        if (jsonObject.has("riskVpnMsg")) {
                            AppUpdateUtil.riskVpnMsg = jsonObject.getString("riskVpnMsg");
                        }
                        // The progress dialog is still showing here; goNextStep dismisses it on
                        // every path.
                        getProtocolVerInfo(jsonObject);

                    } else {
                        showToast(header.getString("errMsg"));
                        dismissProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        },ApiUtil.get_pub_data);

    }

    /**
     * 检查隐私协议版本，需要时弹出隐私协议后再继续
     */
    private void getProtocolVerInfo(JSONObject jsonObject) throws JSONException {
        // An absent or null protocolVer skips the privacy check entirely.
        if (!jsonObject.isNull("protocolVer")) {
            final int protocolVer = jsonObject.getInt("protocolVer"); //协议号
            //获取本地SP存储的版本号和　获取服务器返回的protocolVer作比较。　大于本地版本号，弹出隐私协议；否则执行正常流程
            if (protocolVer > PreferenceUtils.getIntParam("protocolVer", 0)) {
                // At setup the check is skipped without saving the version, so the same comparison
                // happens again on the login tap.
                if (isLoginOnclick) {
                    // While isAPPFirst is still "0" (its default), the first newer version is
                    // recorded without a dialog and the flag becomes "1", so later newer versions
                    // show the dialog.
                    if (TextUtils.equals(PreferenceUtils.getStringParam("isAPPFirst", "0"), "0")) {
                        PreferenceUtils.saveParam("isAPPFirst", "1");
                        PreferenceUtils.saveParam("protocolVer", protocolVer);
                        goNextStep();
                    } else {
                        // Accepting stores the version and continues the login; refusing clears
                        // user data and ends the process.
                        PermissionDialogUtils.showPrivacyAuthorityDialog(this, new PermissionDialogUtils.IResultCallBack() {
                            @Override
                            public void onSucess(View v) {
                                PreferenceUtils.saveParam("protocolVer", protocolVer);
                                goNextStep();
                            }

                            @Override
                            public void onFailure(View v) {
                                UserData.removeUserInfo();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                                finish();
                            }
                        });
                    }
                } else {
                    goNextStep();
                }

            } else {
                goNextStep();
            }

        } else {
            goNextStep();
        }
    }

    private void goNextStep() {
        // Both branches dismiss the dialog; when an update prompt is shown the login stops and the
        // user has to tap login again.
        if (isUpDataApp()) {
            dismissProgressDialog();
        } else {
            dismissProgressDialog();
                // isFirst true means the setup-time fetch, which only refreshes data and never
                // logs in.
                if (!isFirst) {
                    // With a Wi-Fi proxy detected and no warning yet shown, the dialog replaces
                    // this login; on the next tap isShowVpn is false, so loginApi runs.
                    if (Utils.isWifiProxy(mContext) && isShowVpn){
                        isShowVpn = false;
                        showVpnDialog();
                    } else {
                        loginApi();
                    }
                }
        }
    }

    private void showVpnDialog() {
        // A single close button and empty callbacks, so closing the dialog only dismisses it; the
        // login must be started again.
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage(AppUpdateUtil.riskVpnMsg)
                .setPositiveButton("关闭")
                .setNegativeVisible(false)
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View view) {
                    }
                    @Override
                    public void onNegativeClick(View view) {

                    }})
                .show();
    }

    /**
     *查询是否显示客服
     */
    private void isShowCustomerApi(){
        Map<String,String>params = ApiUtil.getParams();
        // The merchant number comes from the userData filled in loginApi.
        params.put("merchantNo",userData.getMerchantNo()); //商户号
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    // Only the response's succeed flag sets the key; on a network error the key
                    // keeps the false set in initView and no screen is opened.
                    if(succeed){
                        //保存一个是否有客服的key
                        PreferenceUtils.saveParam("customerkey", true);
                    }else{
                        PreferenceUtils.saveParam("customerkey", false);
                    }
                    // A manage value of "2" opens ClerkActivity, any other value HomeActivity;
                    // finish then takes the login screen off the stack.
                    if("2".equals(userData.getManage())){
                        goActivity(ClerkActivity.class);
                    }  else {
                        goActivity(HomeActivity.class, bundle);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        },ApiUtil.show_customer_url);
    }

    private boolean isUpDataApp() {
        // An empty flag or "0" means no prompt; a true result tells goNextStep to stop the login
        // for this tap.
        if(TextUtils.isEmpty(AppUpdateUtil.downFlag) || "0".equals(AppUpdateUtil.downFlag)) {/*0——不提示更新 1——提示更新，但是可选择 2——强制更新*/
            return false;
        }
        // A forced update clears the remembered cancel, so the dialog comes back on every attempt.
        if(TextUtils.equals("2", AppUpdateUtil.downFlag)) {/*0——不提示更新 1——提示更新，但是可选择 2——强制更新*/
            mCancalView = null;
        }
        // Example: with downFlag "1" the first tap shows the dialog and returns true; after the
        // user cancels, mCancalView is set and the next tap returns false, so login continues.
        if(mCancalView == null) {
            //记录取消按钮，点过取消后不再弹出更新提示
            AppUpdateUtil.doNewVersionUpdate(mContext, new AppUpdateUtil.OnCancelClickCallback() {
                @Override
                public void OnCancelEvent(View view) {
                    mCancalView = view;
                }
            });
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowVpn = true;
        // Cancels any in-flight login and public-data requests by their URL tags as the screen
        // goes away.
        OkHttpClientManager.cancel(ApiUtil.login_url);
        OkHttpClientManager.cancel(ApiUtil.get_pub_data);
    }


    private void setPermission() {

        try {
            // The listener is a static field on CheckPermissionUtil, so it is set before
            // checkPermission for denials to reach this activity's toast.
            CheckPermissionUtil.listener=new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            };

            // The root layout and request code 100 are passed; 100 is the code
            // onRequestPermissionsResult forwards.
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, getViewById(R.id.layout_login_parent), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Only code 100, the one used by setPermission, passes its grant results on to
                // CheckPermissionUtil.
                CheckPermissionUtil.verifyPermissions(grantResults);
                break;
        }
    }


    /**
     * 用于实行返回键事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down clears user data and ends the whole process instead of returning to any
        // earlier screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                UserData.removeUserInfo();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出公告窗口
     */
    private void createDialog() {
        PublicMsgDialog dialog = new PublicMsgDialog(mContext, null);
        dialog.show();
    }

    /**
     * 广告页数据
     */
    private void getAdertData(){
        showProgressDialog();
        // The built URL is also used as the request tag.
        String urlString=Util.changeOtherADVURL(2);
        OkHttpClientManager.getAsyn(urlString, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                // An empty response or a false status leaves the advert hidden and the page still
                // unable to scroll.
                if (response==null||TextUtils.isEmpty(response)) return;
                try {
                    AdvertLoginOrRegRsBean advertLoginOrRegRsBean= GsonUtil.GsonToBean(response, AdvertLoginOrRegRsBean.class);
                    if (advertLoginOrRegRsBean==null || !advertLoginOrRegRsBean.isStatus()) return;
                    setAdvertData(advertLoginOrRegRsBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },urlString);
    }

    private void setAdvertData(AdvertLoginOrRegRsBean.DataBean dataBean) {
        // Without an image URL nothing changes: no link is set and scrolling stays blocked.
        if (null==dataBean || TextUtils.isEmpty(dataBean.getImg())) return;
        //不用处理滚动事件
        sv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        advert_link = dataBean.getLink();
        title = dataBean.getTitle();
        ImageLoaderUtil.LoadImageByAnsy(this, dataBean.getImg(), iv_login_advert);

        // Runs from the network callback, so the views have been laid out and their heights are
        // available.
        showContainerData();
    }

    private void getAdvertBannerData(final String url){
        if (TextUtils.isEmpty(url)) return;
        /**封装参数*/
        Map<String,String>params = ApiUtil.getParams();
        // The merchant number is read from the user data stored in preferences, not from the
        // in-memory singleton.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo()); //商户号
        // A query string is split into post parameters and the base URL is posted; for example
        // "path/page?a=1&b=2" posts to "path/page" with a=1 and b=2 added to the common parameters
        // and merchantNo.
        int index = url.indexOf("?");
        if (index >= 0) {
            Map<String, String> stringMap = Util.spliteURL(url.substring(index + 1));
            params.putAll(stringMap);
        }
        String urlString = index >= 0 ? url.substring(0, index) : url;

        showProgressDialog();
        OkHttpClientManager.postAsyn(urlString, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);

                try {
                    if (response == null || TextUtils.isEmpty(response)) {
                        showToast(getString(R.string.msg_advert_loaderror));
                        return;
                    }
                    AdvertBannerRsBean bannerRsBean= GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                    if (bannerRsBean==null){
                        showToast(getString(R.string.msg_advert_loaderror));
                        return;
                    }
                    if (!bannerRsBean.isStatus()){
                        showToast(bannerRsBean.getMsg());
                        return;
                    }
                    // The data string is the page URL; with the advert's title it opens
                    // WebViewBVActivity, and an empty value does nothing and shows no message.
                    if (bannerRsBean.getData()==null || TextUtils.isEmpty(bannerRsBean.getData())) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("url",bannerRsBean.getData());
                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                } catch (Exception e) {
                    showToast(getString(R.string.msg_advert_loaderror));
                }
            }
        },urlString);
    }

    /**
     * 设置页面滚动显示广告页
     */
    private void showContainerData() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        int constraint_old_h = ll_container_all.getHeight();
        int iv_login_advert_h = iv_login_advert.getHeight();

        LogUtils.d(TAG, "====height:" + height + "==========constraint_old_h:" + constraint_old_h + "=====iv_login_advert_h:" + iv_login_advert_h);

        // Free vertical space in dp is the screen height minus the form container and the advert
        // image heights.
        float height_de = ABPixelUtil.px2dip(this, height);
        height_de = ABPixelUtil.px2dip(this, height) -
                ABPixelUtil.px2dip(this, constraint_old_h)-
                ABPixelUtil.px2dip(this, iv_login_advert_h);

        // Example: if the conversions give 640, 400 and 150 dp, 90 dp is free, margin_top becomes
        // 60, and the top margin is dp2px(50), so the image sits below the form with the spare
        // space above it; 30 dp or less leaves the layout unchanged.
        if (height_de > 30) {
            int margin_top = ((int) height_de);
            margin_top=margin_top-30;
            try {
                // If the layout params are not RelativeLayout params the cast fails, the exception
                // is swallowed, and the layout stays as it was.
                RelativeLayout.LayoutParams tParams1 = (RelativeLayout.LayoutParams) iv_login_advert.getLayoutParams();
                tParams1.addRule(RelativeLayout.BELOW, R.id.ll_container_all);
                tParams1.setMargins(ABPixelUtil.dp2px(this, 10), ABPixelUtil.dp2px(this, (margin_top - 10)), ABPixelUtil.dp2px(this, 10), ABPixelUtil.dp2px(this, 10));
                iv_login_advert.setLayoutParams(tParams1);
            } catch (Exception e) {

            }
        }
    }
}
