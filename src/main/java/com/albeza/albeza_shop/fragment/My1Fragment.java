/*
 * Shows the merchant's account page: phone number, wallet balance, a refund-alert marker and a
 * menu of entries that open other activities. initView binds the views and shows the clerk entry
 * only for a bp_type of "3". onResume refreshes the phone and, when a merchant number exists,
 * sends reqBalance and getWarnCreditCard. The balance callback stores the balance that the wallet
 * entry later passes on, and the warning callback toggles the alert marker. Most menu entries go
 * through isStatusNormal, which shows a dialog and blocks navigation unless the stored merchant
 * status is "4".
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetupActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的1页面
 */
public class My1Fragment extends BaseFragment implements View.OnClickListener {
    private View balanceView;
    private HorizontalItemView hv_receiveNote, hv_receiveService,
            hv_merchantNews, hv_helpCenter, hv_set, hv_more,hv_clerk;
    private TextView tv_balance, tv_phone;
    private HorizontalItemView hv_refundAlert;
    /**
     * Raw balance string from the last successful balance response; it stays null until then, so
     * the wallet entry shows an error toast instead of opening.
     */
    private String balance;//账户余额

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        balanceView = getViewById(R.id.rl_balance);
        tv_balance = (TextView) getViewById(R.id.tv_balance);
        tv_phone = (TextView) getViewById(R.id.tv_phone);
        hv_receiveNote = (HorizontalItemView) getViewById(R.id.hv_receive_note);
        hv_clerk = (HorizontalItemView) getViewById(R.id.hv_clerk_manage);
        hv_receiveService = (HorizontalItemView) getViewById(R.id.hv_receive_serve);
        hv_merchantNews = (HorizontalItemView) getViewById(R.id.hv_merchant_news);
        hv_helpCenter = (HorizontalItemView) getViewById(R.id.hv_help_center);
        hv_set = (HorizontalItemView) getViewById(R.id.hv_set);
        hv_more = (HorizontalItemView) getViewById(R.id.hv_more);
        hv_refundAlert = (HorizontalItemView) getViewById(R.id.hv_refund_alert);
        // The alert marker ends up hidden after these two calls; getWarnCreditCard shows it when
        // the server returns true.
        hv_refundAlert.showAlertIv(true);
        tv_phone.setText(UserData.getUserDataInSP().getPhone());
        hv_refundAlert.showAlertIv(false);

        // The clerk entry is visible only when the stored bp_type equals "3"; calling equals on
        // the literal makes a null bp_type count as no match.
        if("3".equals(UserData.getUserDataInSP().getBp_type())){
            hv_clerk.setVisibility(View.VISIBLE);
        }else{
            hv_clerk.setVisibility(View.GONE);
        }

    }

    @Override
    protected void eventOnClick() {
        balanceView.setOnClickListener(this);
        hv_receiveNote.setOnClickListener(this);
        hv_receiveService.setOnClickListener(this);
        hv_clerk.setOnClickListener(this);
        // These two entries are registered by view id through the base class helper rather than
        // through fields.
        setViewOnclickListener(R.id.hv_apply_devices, this);
        setViewOnclickListener(R.id.hv_refund_alert, this);
        hv_merchantNews.setOnClickListener(this);
        hv_helpCenter.setOnClickListener(this);
        hv_set.setOnClickListener(this);
        hv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The wallet opens only after reqBalance has stored a non-empty balance, which is
            // passed on as "money_sum".
            case R.id.rl_balance:
                // 钱包
                if (!TextUtils.isEmpty(balance)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("money_sum", balance);
                    goActivity(WalletActivity.class, bundle);
                }else{
                    this.showToast(R.string.exception_getdata);
                }
                break;
            case R.id.hv_receive_note:
                // 收款记录
                if (isStatusNormal())
                    goActivity(RecordActivity.class);
                break;
            case R.id.hv_receive_serve:
                // 收款服务
                if (isStatusNormal())
                    goActivity(CollectionServeActivity.class);
                break;
            case R.id.hv_clerk_manage:
                // 店员管理
                if (isStatusNormal())
                    goActivity(ClerkManageActivity.class);
                break;
            case R.id.hv_apply_devices:
                // 申请设备
                if (isStatusNormal())
                    goActivity(ApplyDeviceActivity.class);
                break;
            case R.id.hv_merchant_news:
                // 商家资讯
                if (isStatusNormal())
                    goActivity(MessageActivity.class);
                break;

            case R.id.hv_refund_alert:
                // 退卡预警
                if (isStatusNormal())
                    goActivity(MyCardActivity.class);
                break;
            // Help center skips the status check. It reuses the bundle variable declared in the
            // wallet case, which Java allows because switch cases share one scope, and assigns a
            // fresh Bundle before using it.
            case R.id.hv_help_center:
                // 帮助中心
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.help_center_url);
                bundle.putString("title", getString(R.string.help_center));
                goActivity(WebViewActivity.class, bundle);
                break;
            // Settings and More also open without the status check.
            case R.id.hv_set:
                // 设置
                goActivity(SetupActivity.class);
                break;
            case R.id.hv_more:
                // 更多
                goActivity(MoreActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 查询账户余额
     */
    private void reqBalance() {
        // The balance query sends fixed account, subject and currency codes, with the merchant
        // number as userId.
        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");

        OkHttpClientManager.ResultCallback<String> balanceCallback = new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {

                LogUtils.d("reqBalance : onResponse = " + response);
                dismissProgressDialog();
                // There are two error levels: a failure while parsing the header reaches the outer
                // catch and shows a toast, while a failure reading body.balance is caught inside
                // and only logged.
                try {
                    Gson gson = new Gson();
                    JsonHeader jh = gson.fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject body = jsonObject.getJSONObject("body");
                            balance = body.getString("balance");
                            // For example, a balance of "12.50" displays as "￥12.50元"; an empty
                            // value leaves the previous text in place.
                            if (!TextUtils.isEmpty(balance))
                                tv_balance.setText("￥" + balance + "元");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.exception_getdata);
                }
            }
        };

        // The URL is passed a second time, as ProfitInFragment does with the value it later hands
        // to OkHttpClientManager.cancel.
        OkHttpClientManager.postAsyn(ApiUtil.account_balance_url, params, balanceCallback, ApiUtil.account_balance_url);

    }

    /**
     * 获取预警退卡标志
     */
    public void getWarnCreditCard() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);

            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jh = gson.fromJson(response, JsonHeader.class);
                    if (!jh.getHeader().getSucceed()) {
                        showToast(jh.getHeader().getErrMsg());
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // The body is a bare boolean rather than an object; true shows the alert
                        // marker and false hides it.
                        boolean show = jsonObject.getBoolean("body");
                        hv_refundAlert.showAlertIv(show);
                        LogUtils.d("showPoint : getWarn = " + show);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        OkHttpClientManager.postAsyn(ApiUtil.get_warn_credit_card, params, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_phone.setText(UserData.getUserDataInSP().getPhone());
        // Both requests need a merchant number, so an account without one only gets its phone
        // refreshed; with one, the balance and alert are fetched again on every resume.
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            reqBalance();
            getWarnCreditCard();
        }
    }

    // 提示审核中
    private boolean isStatusNormal() {
        // Returns true only for a stored merchant status of "4". Otherwise, a missing merchant
        // number brings up the generic dialog, and an existing one brings up the exam dialog with
        // its status; e.g. status "2" with a merchant number opens the exam dialog for "2" and
        // blocks navigation.
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(mContext);
            } else {
                AllUtils.showExamDialog(mContext,
                        UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;
    }

}
