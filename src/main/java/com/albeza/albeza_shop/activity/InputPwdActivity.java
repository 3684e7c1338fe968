/*
 * Takes the card PIN for a card payment, encrypts it, submits the payment and uploads the
 * signature picture before opening the trade result screen. When the password grid fills, the PIN
 * is encrypted in one of two ways: by the PayManger device on the YS key channel, whose answer
 * arrives later through listener with code 8, or locally with RSA, which first fetches the public
 * key if the application holds none. Both paths end in swipeCardApi, which posts the trade with
 * the card data and two MD5 digests. On success it passes the server order id to signUpLoadApi,
 * which renames and uploads the signature file with a bounded retry. The bundle is shared state:
 * it carries the incoming order data and collects trade_status, trade_msg and ticket_info for
 * TradeDetailActivity.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.TimeUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RandomUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  密码输入界面
 */

public class InputPwdActivity extends BaseActivity {

    private TitleBar titleBar;
    private GridPasswordView gridPasswordView;
    private PayManger payManger;
    private Map<String,String> cardInfo;
    private String pwd;
    private String encPwd;
    /**
     * Starting at 3, this allows up to four upload attempts in all; after that the screen moves on
     * to the result screen as a success.
     */
    private int uploadTime = 3;//签名上传次数
    private String orderId;
    private long orderIdKeyBefore;//计算前的订单id;
    /**
     * Only used at the end of the hmac input; billno plus a fixed offset, so billno 1000 gives
     * 20182818.
     */
    private long orderIdKeyAfter;//计算后的订单id;
    private CustomDialog mCustomDialog;

    /**
     * Receives PayManger callbacks while registered in eventOnClick. Code 8 carries the map
     * holding the encrypted PIN; any other code carries a message string, which is toasted before
     * the screen closes and unregisters.
     */
    UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what=" + what + "obj=" + obj);
            // 8: 加密后的密码已返回
            if (what == 8) {
                Map<String, String> encMap = (Map<String, String>) obj;
                encPwd = encMap.get("cardPwd");
                cardInfo.put("cardPwd", encPwd);
                // putAll runs after the cardPwd put, so every key in encMap, cardPwd included,
                // replaces what cardInfo held; these entries are later copied into the payment
                // request.
                cardInfo.putAll(encMap);
                swipeCardApi();


            } else {

                showToast((String) obj);
                finish();
                payManger.removeUINotifyListener(listener);
            }
        }
    };

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        gridPasswordView = getViewById(R.id.pswView);
        gridPasswordView.setPasswordVisibility(false);
        // The bundle must hold cardinfo, orderId and billno; a missing or non-numeric billno makes
        // parseLong throw NumberFormatException here.
        cardInfo = (Map<String, String>) bundle.getSerializable("cardinfo");
        orderId = bundle.getString("orderId");
        orderIdKeyBefore = Long.parseLong(bundle.getString("billno"));
        orderIdKeyAfter = orderIdKeyBefore+20181818;

        LogUtils.d("计算之后的orderIdKey="+orderIdKeyAfter);
        setCancelable(false);
    }

    @Override
    protected void eventOnClick() {

        // The PayManger comes from the application and is fetched only once; the listener added
        // here is removed in onDestroy.
        if (payManger == null) {
            payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        }
        payManger.addUINotifyListener(listener);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String password) {
                LogUtils.d("pwd changed");
            }

            @Override
            public void onMaxLength(String password) {
                // Called when the grid reaches its maximum length, which is when the PIN counts as
                // complete.
                LogUtils.d("onMaxLength");
                pwd = password;
                try{
                    // With no cached public key, getPubDataApi fetches it and then does the RSA
                    // encryption and the payment call itself.
                    if (TextUtils.isEmpty(MyApplication.publicKey)) {
                        getPubDataApi();
                    } else {
                        if("YS".equals(PreferenceUtils.getStringParam("keyChannel"))){
                            // YS channel: the device builds the PIN data from a copy of cardInfo
                            // plus the plain PIN and the amount. The result comes back
                            // asynchronously through listener, so swipeCardApi is not called on
                            // this path.
                            showProgressDialog();
                            Map<String,String> checkCardMap = new HashMap<String, String>();
                            checkCardMap.putAll(cardInfo);
                            checkCardMap.put("cardPwd", password);
                            checkCardMap.put("tempMoney", bundle.getString("amount"));
                            payManger.getMacPin(checkCardMap);
                        }else{
                            encPwd = EncRSA.EncPass(pwd);
                            showProgressDialog();
                            swipeCardApi();
                        }
                    }
                }catch (Exception e){
                    // Any failure in encryption or in the device call shows an error and closes
                    // the activities tracked by AllUtils.
                    e.printStackTrace();
                    showToast("加密出错");
                    AllUtils.finishActivity();
                }
            }
        });

    }

    private void swipeCardApi() {
        String method = ApiUtil.swipe_card_url;
        Map<String, String> params = ApiUtil.getParams();
        if (bundle.containsKey("superGather")) {
            // superGather takes precedence over acqMerchantType; if the bundle has neither key,
            // neither parameter is sent.
            params.put("superGather", "superGather");
        } else if(bundle.containsKey("acqMerchantType")) {
            params.put("acqMerchantType", bundle.getString("acqMerchantType"));
            params.put("acqMerchantNo", bundle.getString("acqMerchantNo"));
        }
        params.put("orderNo", bundle.getString("orderId"));
        params.put("fastGetMoney", bundle.getString("receiveType"));
        params.put("settleId", bundle.getString("bankId"));
        params.put("tradeId", "merGather");
        params.put("amount", bundle.getString("amount"));
        params.put("cardPwd", encPwd);

        // billNo sends the raw billno, while the hmac below uses the offset value.
        params.put("billNo", orderIdKeyBefore+"");

        String trackMsg = "";
        // A missing track is sent as an empty string, so neither digest below contains the text
        // null.
        if(cardInfo.get("trackMsg") == null) {
            trackMsg = "";
        } else {
            trackMsg = cardInfo.get("trackMsg");
        }
        params.put("trackMsg", trackMsg);

        //MAC 验证加密
        String hmacMd5Data = UserData.getUserDataInSP().getPhone()
                + bundle.getString("amount") + trackMsg+ orderIdKeyAfter;
        LogUtils.d("hmac md5前=" + hmacMd5Data);
        // Digest input is phone + amount + trackMsg + orderIdKeyAfter joined with no separators;
        // for example, amount 10.00, an empty track and billno 1000 give the phone number followed
        // by 10.0020182818.
        String hmacMd5Data1 = Md5.encode(hmacMd5Data);
        LogUtils.d("hmac md5后=" + hmacMd5Data1);
        params.put("hmac",hmacMd5Data1);

        //PIN码MD5验证加密
        String md = cardInfo.get("divNo") + trackMsg + encPwd
                + bundle.getString("amount") + cardInfo.get("transTime");
        LogUtils.d("md之前数据：" + md);
        // Joins divNo + trackMsg + encrypted PIN + amount + transTime with no separators, so this
        // digest depends on encPwd having been set before this method runs.
        String pinMd5 = Md5.encode(md);
        LogUtils.d("md之后数据：" + pinMd5);
        params.put("transMac", pinMd5);


        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        String nowtime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
        // A 14-character timestamp plus 4 random digits gives an 18-character sequence number.
        params.put("mbsSeqNo", nowtime + RandomUtils.getRandomNumbers(4)); //4位随机数，避免流水号重复
        params.put("loginMobile", UserData.getUserDataInSP().getPhone());
        params.put("transSource", "SUPER_K");

        params.put("act", "hlf");

        // 需要将卡参数也加入请求参数中
        for (Map.Entry<String, String> entry : cardInfo.entrySet()) {
            // Runs after the fixed parameters, so any cardInfo key with the same name, such as
            // cardPwd or trackMsg, replaces the value set above; parameters put after this loop
            // are not overridden.
            params.put(entry.getKey(), entry.getValue());
        }

        LogUtils.d("TAG", "cardPwd = " + params.get("cardPwd") + ", fastGetMoney = " + params.get("fastGetMoney"));

        String url = ApiUtil.swipe_card_url;
        // The recharge-return and encourage-gold-return flows post to the czf payment url and add
        // their own order and activity ids; isZJX, which defaults to "0", is sent only when the
        // plain swipe url is used.
        if (TextUtils.equals("flag_recharge_returns", bundle.getString("intent_flag"))
                || TextUtils.equals("flag_encourage_gold_returns", bundle.getString("intent_flag"))) {
            url = ApiUtil.czf_payment_url;
            params.put("czfOrderNo", bundle.getString("czfOrderId"));
            params.put("activityEntityId", bundle.getString("activityEntityId"));
        }
        if (ApiUtil.swipe_card_url.equals(url)) {
            params.put("isZJX", bundle.getString("ZJX_BUY_INSURANCE_KEY", "0"));
        }
        params.put("isUse", bundle.getString("isUse", ""));
        params.put("isRefresh", bundle.getString("isRefresh", ""));

        // The trailing method argument stays swipe_card_url even when url has been switched to the
        // czf address.
        OkHttpClientManager.postAsyn(url, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast("网络异常");

                        // A network failure shows no result screen; it closes the activities
                        // tracked by AllUtils.
                        AllUtils.finishActivity();

                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("TAG", "response = " + response);

                        try {
                            SwipeTradeModel swipeTradeModel = new Gson().fromJson(response, SwipeTradeModel.class);
                            JsonHeader.HeaderEntity header = swipeTradeModel.getHeader();

                            // The server rejected the trade: the result screen gets status failed
                            // and the server message, and this activity is registered with
                            // AllUtils before it finishes.
                            if (!header.getSucceed()) {

                                showToast(header.getErrMsg());

                                bundle.putString("trade_msg", header.getErrMsg());
                                bundle.putString("trade_status", "failed");
                                goActivity(TradeDetailActivity.class, bundle);

                                //将失败的也添加进去
                                AllUtils.addActivity(InputPwdActivity.this);

                                //返回收款界面
                                finish();

                            } else {

                                // On success the body is stored for the result screen, and
                                // navigation waits until the signature upload succeeds or runs out
                                // of retries.
                                bundle.putSerializable("ticket_info", swipeTradeModel.getBody());

                                LogUtils.d("TAG", swipeTradeModel.getBody().toString());

                                signUpLoadApi(swipeTradeModel.getBody().getOrderId());

                            }

                        } catch (Exception e) {
                            // A response that fails to parse, or lacks a header or body, takes the
                            // same failed path with a generic message instead of the server's.
                            bundle.putString("trade_msg", getString(R.string.resolve_failed));
                            bundle.putString("trade_status", "failed");
                            goActivity(TradeDetailActivity.class, bundle);

                            //将失败的也添加进去
                            AllUtils.addActivity(InputPwdActivity.this);

                            //返回收款界面
                            finish();
                        }

                    }
                }, method);
    }

    /**
     * 签名图上传
     * @param orderId
     * */
    private void signUpLoadApi(final String orderId) {
        // Stored in the field so intentTradeDetailAct can send it as signPath.
        this.orderId = orderId;
        showProgressDialog();
        try{
            /*
            * 重新命名签名图功能
            * */
            String srcFileName = ABFileUtil.SD_CARD_PATH + SignActivity.signPic
                    + bundle.getString("orderId") +".png";//原订单id.png
            String destFileName = ABFileUtil.SD_CARD_PATH + SignActivity.signPic
                    + orderId +".png";//流水号.png
            bundle.putString("signPicPath",srcFileName);

            File srcFile = new File(srcFileName);
            File destFile = new File(destFileName);
            // The signature was saved under the original order id and is renamed to the server
            // order id before upload. On a retry that source file no longer exists, so renameTo
            // returns false and the file already renamed is sent.
            srcFile.renameTo(destFile);
            File file = new File(destFileName);
            String url = ApiUtil.sign_up_load_url;
            LogUtils.d("TAG", "filename = " + orderId);
            OkHttpClientManager.postAsyn(url, file, orderId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.d("签名照上传失败");
                    dismissProgressDialog();
                    // With retries used up, the upload is abandoned and the trade is still shown
                    // as successful; otherwise one retry is spent and a dialog the user cannot
                    // dismiss starts the next attempt.
                    if (uploadTime == 0) {
                        intentTradeDetailAct();
                        return;
                    }
                    uploadTime--;
                    mCustomDialog = new CustomDialog(mContext);

                    mCustomDialog.setCancelable(false);
                    mCustomDialog.setMessage("网络异常02")
                            .setPositiveButton("重试",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            signUpLoadApi(orderId);
                                        }
                                    }).show();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("TAG", "response = " + response);
                    Gson gson = new Gson();
                    JsonHeader json = gson.fromJson(response, JsonHeader.class);
                    if (json.getHeader().getSucceed()) {
                        LogUtils.d("签名照上传成功");
                        // Builds the same success result as intentTradeDetailAct.
                        bundle.putString("signPath", orderId);
                        bundle.putString("trade_status", "success");
                        Intent intent1 = new Intent(mContext, TradeDetailActivity.class);
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                        finish();
                    } else {
                        // A server-side rejection spends the same retry budget as a network error
                        // and shows the server's error text instead.
                        if (uploadTime == 0) {
                            intentTradeDetailAct();
                            return;
                        }
                        uploadTime--;
                        mCustomDialog = new CustomDialog(mContext);
                        mCustomDialog.setCancelable(false);
                        mCustomDialog.setMessage(json.getHeader().getError())
                                .setPositiveButton("重试",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                signUpLoadApi(orderId);
                                            }
                                        }).show();
                    }
                }
            }, url);
        }catch (IOException e){
            // An IOException while preparing the file upload skips straight to the result screen
            // as a success.
            e.printStackTrace();
            dismissProgressDialog();
            intentTradeDetailAct();
        }
    }
    private void intentTradeDetailAct() {
        // Opens the result screen with the trade marked successful and the server order id as
        // signPath, then closes this screen.
        bundle.putString("signPath", orderId);
        bundle.putString("trade_status", "success");
        Intent intent1 = new Intent(mContext, TradeDetailActivity.class);
        intent1.putExtras(bundle);
        startActivity(intent1);
        finish();
    }
    private void getPubDataApi() {

        // Loads the RSA public key into MyApplication.publicKey so later PIN entries skip this
        // call, then encrypts the pending PIN and submits the payment.
        String method = ApiUtil.get_pub_data;
        Map<String, String> params = ApiUtil.getParams();
        params.put("appType", ConfigPorperties.getInstance().getAppNo());

        showProgressDialog();
        OkHttpClientManager.postAsyn(method, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the screen stays open and no payment is sent.
                        dismissProgressDialog();
                        LogUtils.d("getPubData  onError : ");
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("response  : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject header = jsonObject.getJSONObject("header");
                            if (header.getBoolean("succeed")) {
                                MyApplication.publicKey = jsonObject.getString("loginPubkey");
                                try{
                                    encPwd = EncRSA.EncPass(pwd);
                                    showProgressDialog();
                                    swipeCardApi();
                                }catch (Exception e){
                                    e.printStackTrace();
                                    showToast("加密出错");
                                    AllUtils.finishActivity();
                                }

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
                }, method);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the application-owned PayManger so it stops calling back into this
        // finished screen.
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_pwd;
    }
}
