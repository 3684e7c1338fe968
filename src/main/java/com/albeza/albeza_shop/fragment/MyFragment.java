/*
 * Builds the merchant's personal screen: the masked phone number, a sign-in button and a column of
 * menu rows that open other screens. Most rows first pass a merchant-status check and then either
 * open a screen directly or make a network call. Address-based rows store the address data in
 * preferences before moving on, and the settlement row chains a second request whose reply is
 * passed to the next screen. Local broadcasts for sign-in success and merchant messages update the
 * button and the message icon while the fragment is alive. Account state is read from and written
 * back to the user data kept in shared preferences, and the receiver registered in initView is
 * released in onDestroy.
 */
package com.albeza.albeza_shop.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CapialLossActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyBusinessInfoAct;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_phone;
    /**
     * Row views bound in initView; hv_capial_loss visibility follows getZjxStatus, hv_device is
     * hidden when there is no recommended source, and hv_refundAlert's dot follows
     * getWarnCreditCard.
     */
    private HorizontalItemView hv_receiveNote, hv_receiveService, hv_merchantNews, hv_helpCenter, hv_set, hv_more,hv_device,hv_refundAlert,hv_capial_loss;
    private Button btn_sign;
    private TextView tv_balance;
    private String balance;
    private int bpid;
    /**
     * Filled by reqAccInfo from the response body and handed to ServerSettleActivity as a
     * Serializable extra under the key "account".
     */
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> listPrayerBean;
    private HorizontalItemView hv_clerk;
    private View balanceView;
    /**
     * These four flags are overwritten together by each successful getZjxStatus reply and copied
     * into the stored user data; only status is read in this class, to show or hide the deposit
     * and withdrawal row.
     */
    private boolean alert = false;
    private boolean everyTimes = false;
    private boolean merJzx = false;
    private boolean status = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_super;
    }

    @Override
    protected void initView() {
        //签到成功、收到商户消息通知、分润账户变更三个广播
        IntentFilter filter = new IntentFilter();
        // These action strings must match both the senders' actions and the comparisons in the
        // receiver; a change on one side alone stops the matching branch from running.
        filter.addAction("com.cn.albeza.sign.succ");
        filter.addAction(MessageActivity.class.getName());
        filter.addAction("com.cn.albeza.profit");
        // Registered through LocalBroadcastManager, so only broadcasts sent in this app's process
        // arrive; onDestroy removes this same receiver instance.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,filter);
        tv_phone = (TextView) getViewById(R.id.tv_my_phone);
        hv_receiveNote = (HorizontalItemView) getViewById(R.id.hv_receive_note);
        hv_receiveService = (HorizontalItemView) getViewById(R.id.hv_receive_serve);
        hv_merchantNews = (HorizontalItemView) getViewById(R.id.hv_merchant_news);
        hv_helpCenter = (HorizontalItemView) getViewById(R.id.hv_help_center);
        hv_capial_loss = (HorizontalItemView) getViewById(R.id.hv_capial_loss);
        hv_set = (HorizontalItemView) getViewById(R.id.hv_set);
        hv_more = (HorizontalItemView) getViewById(R.id.hv_more);
        hv_device = (HorizontalItemView) getViewById(R.id.hv_apply_devices);
        btn_sign = (Button) getViewById(R.id.btn_sign);
        hv_refundAlert = (HorizontalItemView) getViewById(R.id.hv_refund_alert);
        hv_refundAlert.showAlertIv(true);

        // Reads the phone from the stored user data and shows it masked by CardTools; onResume
        // repeats this so the display follows the stored value.
        String strPhone = UserData.getUserDataInSP().getPhone();
        tv_phone.setText(CardTools.hidePhoneNumWithStar(strPhone));

        //退款提醒红点默认不显示
        hv_refundAlert.showAlertIv(false);

        //没有推荐来源时，不显示 设备申请入口
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
            hv_device.setVisibility(View.GONE);
        }

        //非超级用户 不能签到
        isShowSignBtn();

        //显示商户消息小红点
        if (PreferenceUtils.getIntParam("key_totalelenments_last"+UserData.getUserDataInSP().getPhone())>
                PreferenceUtils.getIntParam("key_totalelenments"+UserData.getUserDataInSP().getPhone())){
            hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
        }else{
            hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
        }

        // getZjxStatus sends the merchant number as merNo, so it is skipped for users who have
        // none.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            getZjxStatus();
        }

    }

    /**
     * Shows the button only when showSuperRebate is exactly "1"; then SignDialogUtil.remaining
     * decides the state: 0 disables it with the signed-in label, any other value enables it with
     * the sign label. The receiver repeats the same rule after a sign-in, so both places need to
     * change together.
     */
    private void isShowSignBtn(){
        if ("1".equals(UserData.getUserDataInSP().getShowSuperRebate())) {
            if (SignDialogUtil.remaining==0){
                btn_sign.setEnabled(false);
                btn_sign.setText(getString(R.string.signed_in));
            }else{
                btn_sign.setEnabled(true);
                btn_sign.setText(getString(R.string.sign));
            }
            btn_sign.setVisibility(View.VISIBLE);
        }else {
            btn_sign.setVisibility(View.GONE);
        }
    }

    @Override
    protected void eventOnClick() {
        // Rows registered here all go through the single onClick switch; some rows are found by id
        // through setViewOnclickListener, others through the fields bound in initView.
        hv_receiveNote.setOnClickListener(this);
        hv_receiveService.setOnClickListener(this);
        btn_sign.setOnClickListener(this);
        setViewOnclickListener(R.id.hv_apply_devices, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        setViewOnclickListener(R.id.hv_settle_card, this);
        setViewOnclickListener(R.id.hv_business_address, this);
        setViewOnclickListener(R.id.hv_capial_loss, this);
        setViewOnclickListener(R.id.hv_clerk_manage, this);
        getViewById(R.id.hv_contact_we).setOnClickListener(this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(this);
    }

    /**
     * Hiding only refreshes the sign button from SignDialogUtil.remaining; showing again
     * re-queries the deposit and withdrawal status, but only when a merchant number is stored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            isShowSignBtn();
        }else {
            //显示存取款 的几个条件
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
                getZjxStatus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row except contact, help center, settings and more runs isStatusNormal first,
        // which shows its own dialog and returns false when the merchant is not in the accepted
        // status.
        switch (v.getId()) {
            case R.id.hv_receive_note:// 收款记录
                if (isStatusNormal()) {
                    goActivity(RecordActivity.class);
                }
                break;
            case R.id.hv_receive_serve:// 收款服务
                if (isStatusNormal()) {
                    goActivity(CollectionServeActivity.class);
                }
                break;
            case R.id.btn_sign: {//签到
                if (isStatusNormal()) {
                    SignDialogUtil.getInstance().sign(mContext);//签到弹框
                }
            }
            break;
            case R.id.hv_apply_devices: {//设备申请
                if (isStatusNormal()) {
                    // The flag picks where reqAddress goes after storing the address:
                    // "hv_apply_devices" opens ApplyDeviceActivity, while "hv_settle_card" below
                    // falls to its final branch and continues into reqAccInfo.
                    reqAddress("hv_apply_devices");
                }
            }
            break;
            case R.id.hv_settle_card://结算卡信息
                if (isStatusNormal()) {
                    reqAddress("hv_settle_card");
                }
                break;
            case R.id.hv_business_address://营业地址
                if (isStatusNormal()) {
                    // The business address row uses a separate endpoint through reqBusAddress
                    // rather than reqAddress.
                    reqBusAddress();
                }
                break;
            case R.id.hv_merchant_news:// 商户消息
                if (isStatusNormal()) {
                    goActivity(MessageActivity.class);
                }
                break;
            case R.id.hv_contact_we://联系我们
                // Without a merchant number the dialog shows the default phone from resources;
                // otherwise getHelpApi fetches a phone for this account first.
                if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
                    showHelpDialog(null);
                }else {
                    getHelpApi();
                }
                break;
            case R.id.hv_help_center: {// 帮助中心
                // Passes the help center URL and title to WebViewActivity under the keys "url" and
                // "title".
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
            }
            break;
            case R.id.hv_capial_loss: //存取款
                if (isStatusNormal()) {
                    goActivity(CapialLossActivity.class);
                }
                break;
            case R.id.hv_set: {// 设置
                goActivity(SetupActivity.class);
            }
            break;
            case R.id.hv_more: {// 更多
                goActivity(MoreActivity.class);
            }
            break;
            case R.id.hv_clerk_manage: {// 店员管理
                if (isStatusNormal()) {
                    goActivity(ClerkManageActivity.class);
                }
            }
            break;
            case R.id.hv_refund_alert://退款提醒
                if (isStatusNormal()) {
                    goActivity(MyCardActivity.class);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Dispatches on the intent action; the three actions it checks are the ones added to the
     * filter in initView.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.sign.succ".equals(action)) {//签到成功
                // Same enable and label rule as isShowSignBtn, applied right after a sign-in so
                // the button reflects the new remaining count without waiting for a visibility
                // change.
                if (SignDialogUtil.remaining==0){
                    btn_sign.setEnabled(false);
                    btn_sign.setText(getString(R.string.signed_in));
                }else {
                    btn_sign.setEnabled(true);
                    btn_sign.setText(getString(R.string.sign));
                }
                //刷新签到赚取金额
                getBonusCount();
            } else if (MessageActivity.class.getName().equals(action)) {//收到商户通知
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // Only the tags "red" and "no_red" change the icon; a missing or other tag leaves
                // it as it is.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img_redpoint));
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    hv_merchantNews.setLeftIcon(mContext.getResources().getDrawable(R.drawable.message_img));
                }
            }else if ("com.cn.albeza.profit".equals(action)){//分润账户变更广播

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it the local broadcast manager would
        // keep calling this receiver, which touches this fragment's views, after the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    private void reqBalance() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");

        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonBody = jsonObject.getJSONObject("body");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("reqBalance() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.account_balance_url);
    }

    //获取是否有银行卡 过期的提示
    public void getWarnCreditCard() {
        // The reply body is read as a boolean that directly sets the refund-alert dot; a body that
        // is not a boolean throws, is caught and logged, and the dot keeps its current state.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        // A failed header shows the server's error message instead of the network
                        // error toast.
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    boolean getWarn = jsonObject.getBoolean("body");

                    hv_refundAlert.showAlertIv(getWarn);//设置退款提醒的 红点

                    LogUtils.d("showPoint : getWarn = " + getWarn);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getWarnCreditCard() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Re-reads the phone on each resume so the masked number matches the stored user data when
        // the user returns from another screen.
        super.onResume();
        String strPhone = UserData.getUserDataInSP().getPhone();
        tv_phone.setText(CardTools.hidePhoneNumWithStar(strPhone));

        // Both requests send the merchant number, so users without one get neither the
        // refund-alert dot nor a bonus refresh.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            getWarnCreditCard();

            getBonusCount();
        }
    }

    /**
     * Returns true only when the stored merchant status is the string "4". Any other value returns
     * false after a dialog: with no merchant number a generic dialog, otherwise the exam dialog
     * given the status, e.g. status "2" with a merchant number shows the exam dialog with "2".
     */
    private boolean isStatusNormal() {
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        } else {
            return true;
        }
    }

    //获取赚取的红包数
    private void getBonusCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonBody = jsonObject.getJSONObject("body");
                    double info = jsonBody.getDouble("money");
                    // Stores the money field as formatted by MathUtil.twoNumber under the key
                    // "key_bonuscount".
                    PreferenceUtils.saveParam("key_bonuscount",MathUtil.twoNumber(info));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Called only from reqAddress's final branch, so it closes the progress dialog that reqAddress
     * opened, on both error and response.
     */
    private void reqAccInfo() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.merAccInfo_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ServerPhotoInfo serverPhotoInfo = gson.fromJson(response, ServerPhotoInfo.class);
                    if (!serverPhotoInfo.getHeader().isSucceed()) {
                        showToast(serverPhotoInfo.getHeader().getErrMsg());
                        return;
                    }
                    listPrayerBean = serverPhotoInfo.getBody().getItemPrayer();
                    // With a null list nothing opens and no message appears; a non-null list, even
                    // an empty one, opens ServerSettleActivity.
                    if (listPrayerBean != null) {
                        bundle = new Bundle();
                        // Gson builds JSON arrays into an ArrayList for a List field, which is why
                        // the cast to Serializable holds for a parsed list.
                        bundle.putSerializable("account", (Serializable) listPrayerBean);
                        bundle.putString("tag", "success");
                        bundle.putString("showRight", "showRight");
                        goActivity(ServerSettleActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.exception_getdata);
                }
            }
        }, ApiUtil.merAccInfo_url);
    }

    /**
     * Shows a progress dialog that every path here dismisses, except the branch that hands over to
     * reqAccInfo, which dismisses it when its own request finishes.
     */
    private void reqAddress(final String flag) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        if (TextUtils.equals(flag, "hv_business_address")) {//只有营业地址也要传flag参数
            params.put("flag", "1");
        }

        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception e) {
                dismissProgressDialog();
                showToast(R.string.address_get_error);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);

                    if (cityinfo.getHeader().isSucceed()) {
                        // City, province and full address are saved under the keys "add_ci_ty",
                        // "add_province" and "add_all" before any next screen is opened or the
                        // account request starts.
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                        // Flag values are compared as plain strings, so callers must pass exactly
                        // the ids used in onClick.
                        if (TextUtils.equals(flag, "hv_apply_devices")) {
                            dismissProgressDialog();
                            goActivity(ApplyDeviceActivity.class);
                        } else if (TextUtils.equals(flag, "hv_business_address")) {
                            dismissProgressDialog();
                            goActivity(MyBusinessInfoAct.class);
                        } else {
                            reqAccInfo();
                        }
                    } else {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(R.string.address_get_error);
                }
            }
        });
    }

    /**
     * Stores the address data under the same three keys as reqAddress but from the business
     * address endpoint, and on success always opens MyBusinessInfoAct.
     */
    private void reqBusAddress() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();

        NetUtil.getInstance().getBusAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception e) {
                dismissProgressDialog();
                showToast(R.string.address_get_error);
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo cityinfo = gson.fromJson(response, NewCityinfo.class);

                    if (cityinfo.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", cityinfo.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", cityinfo.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", cityinfo.getBody().getAll());
                        dismissProgressDialog();
                        goActivity(MyBusinessInfoAct.class);
                    } else {
                        dismissProgressDialog();
                        showToast(cityinfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(R.string.address_get_error);
                }
            }
        });
    }

    /**
     * 显示联系我们的弹框
     */
    private void showHelpDialog(String phone) {
        CustomDialog customDialog = new CustomDialog(mContext);
        if (TextUtils.isEmpty(phone)){
            phone = getString(R.string.lib_phone);
        }
        // The parameter is reassigned above, so a final copy is needed for the anonymous click
        // listener to capture it.
        final String call_phone = phone;
        customDialog.setTitles("联系我们")
                .setMessage("客服电话:"+phone+"\n工作日:9:00-20:00"+"\n非工作日9:00-18:00是否拨打？")
                .setPositiveButton("确认", new View.OnClickListener() {//调取电话接口
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE permission the user gets a toast and the app details
                        // settings page; with it, ACTION_CALL dials the number directly without
                        // the dialer confirming.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请先设置拨打电话权限");
                            // 跳转到应用详情设置页
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(android.net.Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+call_phone));
                            mContext.startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Sends the stored phone as mobilephone. A successful reply supplies the number from the
     * body's "Information" field; a failed header falls back to the default number; a parse error
     * shows a data-exception toast and no dialog.
     */
    private void getHelpApi(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone",UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String phone = body.getString("Information");
                        showHelpDialog(phone);
                    }else {
                        showHelpDialog(null);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });
    }

    /**
     * 获取是否可以显示 存取款入口
     */
    public void getZjxStatus() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                try {
                    // An empty or null reply is skipped, leaving the flags, stored data and row
                    // visibility unchanged.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonBody = jsonObject.getJSONObject("body");
                            // All four keys must be present as booleans; if any is missing the
                            // exception is caught, no later flag is set, nothing is saved and the
                            // row keeps its visibility.
                            alert =jsonBody.getBoolean("alert");
                            everyTimes = jsonBody.getBoolean("everyTimes");
                            merJzx = jsonBody.getBoolean("merJzx");
                            status = jsonBody.getBoolean("status");

                            //保存存取款状态
                            UserData userDataInSP = UserData.getUserDataInSP();
                            // Written back through saveUserInfo so the stored user data carries
                            // the latest flags beyond this fragment.
                            userDataInSP.setZjx_alert(alert);
                            userDataInSP.setZjx_everyTimes(everyTimes);
                            userDataInSP.setZjx_merJzx(merJzx);
                            userDataInSP.setZjx_status(status);
                            userDataInSP.saveUserInfo();

                            //是否显示入口
                            if (status){
                                hv_capial_loss.setVisibility(View.VISIBLE);
                            }else{
                                hv_capial_loss.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.zjx_status_url);
    }

}
