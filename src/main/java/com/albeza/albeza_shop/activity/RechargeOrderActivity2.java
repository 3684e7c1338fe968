/*
 * Shows one recharge offer received under the "tag" key and charges for it through a card reader.
 * The pay button sends the user to ConnectDeviceActivity (request 10001) until the reader is
 * connected. Once it is, two async requests run in a chain: shopOrderApi creates the order and
 * copies its fields into the inherited bundle, then billNoApi adds a bill number. The same bundle
 * is then passed to SwipeHintActivity and this screen finishes. The progress dialog opens in
 * shopOrderApi and stays up until the second request ends or either request fails.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrderActivity2 extends BaseActivity {

    /**
     * Recharge offer read from the bundle in initView; it supplies the amount and id for the order
     * request.
     */
    Recharge mRecharge;
    TextView tv_state;
    private PayMangerUtil payMangerUtil;
    /**
     * Reader serial sent as the "sn" order parameter; set in initView when a reader is already
     * connected, otherwise only after ConnectDeviceActivity returns.
     */
    private String sn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_order2;
    }

    @Override
    protected void initView() {
        mRecharge = (Recharge) bundle.getSerializable("tag");

        tv_state = getViewById(R.id.tv_state);
        setText(R.id.tv_wpmc, mRecharge.getCoupon_name());
        // The order holds a single item, so the unit price and the total both show the coupon
        // amount, formatted by MathUtil.twoNumber.
        setText(R.id.tv_cjdj,"￥"+MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        setText(R.id.tv_total,"￥"+MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        setText(R.id.tv_wpsm,mRecharge.getCoupon_explain());
        setText(R.id.tv_bz,"鼓励金有效期"+mRecharge.getEffective_days()+"天从购买当天算起");
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // When no reader is connected, sn stays unset and tv_state keeps its layout text until a
        // result arrives.
        if (payMangerUtil.isDeviceConnected()) {//刷卡器已连接，显示设备号
            sn = payMangerUtil.getPayManger().getKsn();
            tv_state.setText(sn);
        }
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.layout_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("intent_flag", "connect_swipe");//连接刷卡
                goActivityForResult(ConnectDeviceActivity.class, bundle1, 10001);
            }
        });

        getViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetched again because a reader may have connected since initView ran.
                payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
                if (payMangerUtil.isDeviceConnected()) {
                    shopOrderApi();
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("intent_flag", "connect_swipe");//连接刷卡
                    goActivityForResult(ConnectDeviceActivity.class, bundle1, 10001);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result for request 10001 is used; resultCode is not checked, so any
        // returned "_ksn" extra replaces sn and the label.
        if (null != data && requestCode == 10001) {
            sn = data.getStringExtra("_ksn");
            tv_state.setText(sn);
        }
    }

    /**
     * 发起收款单，获取订单号
     */
    private void shopOrderApi() {
        // Dismissed by either error path here, or when billNoApi finishes on success.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", mRecharge.getCoupon_amount()+"");
        params.put("sn", sn);
        params.put("activityEntityId", mRecharge.getId()+"");
        OkHttpClientManager.postAsyn(ApiUtil.czf_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d("TAG", "response = " + response);
                try {
                    // A missing header or body throws NullPointerException, which the catch below
                    // turns into the data-exception toast.
                    JsonHeader.HeaderEntity header = response.getHeader();
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        dismissProgressDialog();
                        return;
                    }
                    ShopOrderModel.BodyEntity body = response.getBody();
                    // These keys are written into the activity's own bundle so they reach
                    // SwipeHintActivity together with the keys billNoApi adds.
                    bundle.putString("amount", body.getAmount());
                    bundle.putString("accountName", body.getAccountName());
                    bundle.putString("merchantName", body.getMerchantNo());
                    bundle.putString("orderId", body.getOrderId());
                    bundle.putString("czfOrderId", body.getCzfOrderId());
                    bundle.putString("mobile", body.getMobile());
                    bundle.putString("activityEntityId", mRecharge.getId() + "");
                    // The progress dialog stays open on purpose; billNoApi closes it.
                    billNoApi();
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    /**
     * 到服务器获取订单号
     */
    private void billNoApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName",UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // Closing the dialog first means every outcome below, including a parse failure,
                // leaves no spinner behind.
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                        return;
                    }
                    // The header was read with Gson above; the body is read again with org.json to
                    // get at the single "orderId" field.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // A missing "orderId" throws JSONException, which is only logged, so the user
                    // sees no message.
                    String billno = body.getString("orderId");
                    if (TextUtils.isEmpty(billno)) {
                        showToast("获取数据异常");
                    } else {
                        bundle.putString("billno", billno);//流水号
                        bundle.putString("receive_flag", "receive");
                        bundle.putString("intent_flag", "flag_encourage_gold_returns");//鼓励金返现
                        // Taken live from the pay manager rather than from the sn field.
                        bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());//传递刷卡器名称
                        bundle.putString("receiveType", "1");//1：直接选择鼓励金
                        goActivity(SwipeHintActivity.class, bundle);
                        // Finishing removes this screen, so going back from SwipeHintActivity does
                        // not return to an order that has already been placed.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
