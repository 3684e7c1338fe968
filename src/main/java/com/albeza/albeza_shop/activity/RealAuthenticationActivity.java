/*
 * Verifies the cardholder for the card number in the bundle before a purchase, after the holder's
 * name, ID number, phone and an SMS code have been entered. Requesting a code generates orderNO
 * and posts it with the amount and card to the SMS endpoint. Submitting validates the fields and
 * posts the same orderNO and the entered data as an encrypted "data" field to the
 * user-verification endpoint. If that succeeds, reqRiskhandle posts the merchant number and the
 * device KSN to the risk endpoint. Its reply leads to HumanVerActivity or SignActivity, or closes
 * the screen. One 60-second CountDownTimer, shared by both buttons and onStop, keeps the SMS
 * button locked while it runs.
 */
package com.albeza.albeza_shop.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.TimeUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RealAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LeftRightText lrt_cardNo;
    private LabelEditText lrt_name, lrt_idCardNo, lrt_phone;
    private Button btn_getSmsCode;
    private EditText et_smsCode;
    private Button btn_startTesting;
    private String cardNo, money;
    private CountDownTimer mCountDownTimer;
    private CustomDialog mCustomDialog;
    private String  orderNO;
    private Map<String, String> cardInfo;
    /**
     * The first SMS request of this activity instance sends smsType "sms" and every later one
     * sends "vsms". The flag is never set back to true.
     */
    private boolean isSms = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_authentication;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_cardNo = (LeftRightText) getViewById(R.id.lrt_card_no);
        lrt_name = (LabelEditText) getViewById(R.id.lrt_name);
        lrt_idCardNo = (LabelEditText) getViewById(R.id.lrt_id_card_no);
        lrt_phone = (LabelEditText) getViewById(R.id.lrt_phone);
        et_smsCode = (EditText) getViewById(R.id.et_sms_code);
        btn_getSmsCode = (Button) getViewById(R.id.btn_get_sms_code);
        btn_startTesting = (Button) getViewById(R.id.btn_start_testing);

        cardNo = bundle.getString("cardNo");
        money = bundle.getString("money");
        lrt_cardNo.setRightText(CardTools.hideCardNumWithStar(cardNo));

        // The timer runs 60000 ms with a 1000 ms tick. onTick shows whole seconds left by integer
        // division, so 45500 ms displays "45s". onFinish restores the label and re-enables the
        // button.
        mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getSmsCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btn_getSmsCode.setText(getString(R.string.auth_code));
                btn_getSmsCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_getSmsCode.setOnClickListener(this);
        btn_startTesting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_get_sms_code:
                // The pattern accepts exactly 11 digits starting with 1. For example,
                // "13800000000" passes, while the 10-digit "1380000000" fails and no request is
                // made.
                if(!ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]\\d{9}$")){
                    showToast("请输入正确手机号");
                    return;
                }

                // The countdown starts before the request is sent. onError below cancels it and
                // calls onFinish itself, because cancel alone does not run onFinish.
                mCountDownTimer.start();
                btn_getSmsCode.setEnabled(false);
                userSmsValidateApi();

                break;
            case R.id.btn_start_testing:
                if(checkWidget()) {
                    btn_getSmsCode.setEnabled(false);
                    mCountDownTimer.start();
                    verifyUserApi();
                }
                break;
        }
    }

    /**
     * 风控短信验证码获取
     */
    private void userSmsValidateApi(){
        // The order number is a 14-digit timestamp plus three random digits, 17 characters in all.
        // Each code request replaces it, and verifyUserApi sends whichever value was generated
        // last.
        orderNO = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + createRandom(3);

        Map<String,String> params = ApiUtil.getParams();

        params.put("bizCode", "00");
        params.put("bizName", "PURCHASE");
        params.put("orderNo", orderNO);
        params.put("amount", money);
        params.put("cardNo", cardNo);
        params.put("mobile", lrt_phone.getEditContent());
        params.put("type", "100031");
        if(isSms){
            params.put("smsType", "sms");
            isSms = false;
        }else{
            params.put("smsType", "vsms");
        }

        params.put("merchantNo", UserData.getInstance().getMerchantNo());

        OkHttpClientManager.ResultCallback<JsonHeader> resultCallback = new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("网络错误");
                mCountDownTimer.cancel();
                mCountDownTimer.onFinish();
            }

            @Override
            public void onResponse(JsonHeader response) {
                // A successful reply needs no handling here. Only failures show the server's
                // message.
                if (!response.getHeader().getSucceed()) {
                    showToast(response.getHeader().getErrMsg());
                }
            }
        };

        OkHttpClientManager.postAsyn(ApiUtil.ver_mobile_code_url, params, resultCallback,ApiUtil.ver_mobile_code_url);
    }

    /**
     * 验证用户接口
     */
    private void verifyUserApi(){
        showProgressDialog();

        Map<String,String> params = ApiUtil.getParams();

        // The fields are joined as "key=value&" in the HashMap's iteration order, which is
        // unspecified, and the string keeps a trailing "&". Both the string and the map go to
        // AllUtils.setReqParam, whose result becomes the "data" parameter.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("cardNo", cardNo);
        stringStringMap.put("mobileNo", lrt_phone.getEditContent());
        stringStringMap.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        stringStringMap.put("orderNo", orderNO);
        stringStringMap.put("bizName", "PURCHASE");
        stringStringMap.put("verifyCode", et_smsCode.getText().toString().trim());
        // A lowercase "x" in the ID number is sent as uppercase "X".
        stringStringMap.put("idCred", lrt_idCardNo.getEditContent().replace("x", "X"));
        stringStringMap.put("name", lrt_name.getEditContent());
        String str = "";
        for (Map.Entry<String, String> entryEntry : stringStringMap.entrySet()) {
            str += entryEntry.getKey() + "=" + entryEntry.getValue() + "&";
        }

        params.put("data", AllUtils.setReqParam(str,stringStringMap));

        params.put("type","100031");

        OkHttpClientManager.ResultCallback<JsonHeader> resultCallback = new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络错误");
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();

                // On failure, the server's error text is shown in red in a one-button dialog and
                // the user stays on this screen. On success, the risk-control request follows.
                if(!response.getHeader().getSucceed()){
                    mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setTitles("温馨提示");
                    mCustomDialog.setMessage(response.getHeader().getErrMsg(), getResources().getColor(R.color.red));
                    mCustomDialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomDialog.dismiss();

                        }
                    });
                    mCustomDialog.show();
                }else{
                    reqRiskhandle();
                }

            }
        };

        OkHttpClientManager.postAsyn(ApiUtil.ver_user_url, params, resultCallback,ApiUtil.ver_user_url);
    }

    /**
     * The fields are checked in order, and only the first failing one shows its toast. The method
     * returns true only when every check passes.
     */
    private boolean checkWidget(){
        if(TextUtils.isEmpty(lrt_name.getEditContent())){
            showToast("请输入持卡人姓名");
            return false;
        }

        // In this check, a true result from checkCard counts as an invalid ID number and blocks
        // submission.
        if(CardTools.getInstance().checkCard(lrt_idCardNo.getEditContent())){
            showToast("请输入正确身份证号");
            return false;
        }

        if(!ABRegUtil.isRegiest(lrt_phone.getEditContent(), "^[1][0-9]\\d{9}$")){
            showToast("请输入正确手机号");
            return false;
        }

        if(TextUtils.isEmpty(et_smsCode.getText().toString().trim())){
            showToast("请输入验证码");
            return false;
        }

        return true;
    }
    /**
     * 获取加密串
     *
     * @param str    参数串
     * @param signtr 参数串对应map
     */
    private static String setReqParam(String str, Map<String, String> signtr) {

        ArrayList<String> signlist = new ArrayList<String>();
        String str2 = "";
        String sign = str + "sign=" + Md5.encode(str.substring(0, str.length() - 1));
        int allDataSize = sign.length();

        int forSize = allDataSize / 117;
        LogUtils.d("forSize=" + forSize);

        int yu = allDataSize % 117;
        LogUtils.d("allDataSize % 117=" + yu);
        if (yu > 0) {
            forSize += 1;

        }

        LogUtils.d("forSize2=" + forSize);
        String[] tempData = new String[forSize];
        String[] result = new String[forSize];

        for (int i = 0; i < forSize; i++) {
            if (i == forSize - 1) {
                tempData[i] = sign.substring(i * 117, allDataSize);

            } else {
                tempData[i] = sign.substring(i * 117, 117 * (i + 1));

            }
            try {
                String encodedText = EncRSA.EncPass(tempData[i]);

                result[i] = Base64.encode(encodedText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (i == 0) {
                str2 = result[0];
            } else {
                str2 += "&data=" + result[i];
            }
            signlist.add(result[i]);
        }
        LogUtils.d("tempResult=" + str2);

        return str2;
    }

    /**
     * Each digit comes from nextInt(9), so it is 0 to 8. With n = 3 the result might be "507", and
     * n <= 0 returns an empty string.
     */
    public static String createRandom(int n) {
        String temp = "";
        Random rand = new Random();
        for (int i = 0; i < n; i++) {
            temp = temp + rand.nextInt(9);
        }
        return temp;
    }
    /**
     * 人脸提交风控接口
     */
    private void reqRiskhandle() {
        // The request sends the merchant number and the KSN from the pay manager as divNo.
        showProgressDialog();
        Map<String ,String> params = ApiUtil.getParams();
        params.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
        params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
        OkHttpClientManager.ResultCallback<String> resultCallBack = new OkHttpClientManager.ResultCallback<String>() {


            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast("网络错误");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
                    // A successful header with "autoMbpChannel" in the body passes that value as
                    // "tag" to HumanVerActivity. Without it, only a toast is shown. If "body" is
                    // not a JSON object, the catch shows the data-error toast.
                    if (jsonHeader.getHeader().getSucceed()) {//请求成功
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonBody = jsonObject.getJSONObject("body");
                        if (jsonBody.has("autoMbpChannel")) {
                            String tag = jsonBody.getString("autoMbpChannel");
                            bundle.putString("text", "RishManagement");
                            bundle.putString("tag", tag);
                            goActivity(HumanVerActivity.class, bundle);
                            finish();
                        } else {
                            showToast("人脸认证失败");
                        }
                    } else {
                        // A failed header with error code "F002" closes this screen with the
                        // server message. Any other failure goes on to SignActivity with the same
                        // bundle.
                        if (TextUtils.equals("F002", jsonHeader.getHeader().getError())) {
                            finish();
                            showToast(jsonHeader.getHeader().getErrMsg());
                        } else {
                            goActivity(SignActivity.class, bundle);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据异常");
                }
            }


        };

        OkHttpClientManager.postAsyn(ApiUtil.riskhandleRisk120, params, resultCallBack,ApiUtil.riskhandleRisk120);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the countdown and runs onFinish, so the SMS button comes back
        // enabled and shows its normal label.
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }
}
