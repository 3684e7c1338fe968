/*
 * Places a recharge order for the Recharge passed in under "tag", then hands off to the card-swipe
 * screen. The pay button needs a connected card reader. Without one, the pay button and the
 * connect row both open ConnectDeviceActivity with request code 10001. onActivityResult then
 * stores the returned reader serial in sn. Payment runs as two chained requests. shopOrderApi
 * creates the order and copies its fields into the inherited bundle. billNoApi then fetches a bill
 * number, adds it and the swipe flags to the same bundle, opens SwipeHintActivity and finishes
 * this screen.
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

/**
 * @Description: 充值下单
 */

public class RechargeOrderActivity extends BaseActivity {

    /**
     * Read from the inherited bundle in initView. Its fields fill the display and the order
     * parameters.
     */
    Recharge mRecharge;
    /**
     * The card reader serial, sent as "sn". It is set from an already connected reader at start or
     * from the connect screen's result.
     */
    private String sn;
    private PayMangerUtil payMangerUtil;

    TextView tv_state;

    @Override
    protected void initView() {
        mRecharge = (Recharge) bundle.getSerializable("tag");
        tv_state = (TextView) getViewById(R.id.tv_state);
        setText(R.id.tv_wpmc, mRecharge.getCoupon_name());
        setText(R.id.tv_cjdj, "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        // The unit price and the total both show the coupon amount.
        setText(R.id.tv_total, "￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        setText(R.id.tv_wpsm, "得" + mRecharge.getCount_recharge() + "再送" + mRecharge.getGift_recharge() + "分");
        setText(R.id.tv_bz, "抵用金有效期" + mRecharge.getEffective_days() + "天从购买当天算起");
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // If a reader is already connected when the screen opens, its serial is shown at once.
        // Otherwise tv_state keeps its layout text until a connect result arrives.
        if (payMangerUtil.isDeviceConnected()) {
            sn = payMangerUtil.getPayManger().getKsn();
            tv_state.setText(sn);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_order;
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.layout_ll).setOnClickListener(new View.OnClickListener() {//连接刷卡器
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_swipe");
                goActivityForResult(ConnectDeviceActivity.class, bundle, 10001);
            }
        });
        //下单支付，未连接刷卡器时先去连接
        getViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay manager is fetched again on each tap, so a connection made on another
                // screen is seen here.
                payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
                if (payMangerUtil.isDeviceConnected()) {
                    shopOrderApi();
                } else {
                    Bundle b = new Bundle();
                    b.putString("intent_flag", "connect_swipe");
                    goActivityForResult(ConnectDeviceActivity.class, b, 10001);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the returned data is checked. A null Intent leaves sn and the label unchanged.
        if (data != null) {
            if (requestCode == 10001) {//连接刷卡器
                sn = data.getStringExtra("_ksn");
                tv_state.setText(sn);
            }
        }
    }

    /**
     * 充值下单接口
     */
    private void shopOrderApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", mRecharge.getCoupon_amount() + "");
        params.put("sn", sn);
        params.put("activityEntityId", mRecharge.getId() + "");
        // The callback is typed ShopOrderModel, so onResponse receives the parsed model instead of
        // raw text.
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
                    JsonHeader.HeaderEntity mHeaderEntity = response.getHeader();
                    // On success the progress dialog stays open, and billNoApi dismisses it when
                    // the second request ends.
                    if (mHeaderEntity.getSucceed()) {
                        ShopOrderModel.BodyEntity mBodyEntity = response.getBody();
                        // These values go into the same bundle that billNoApi later passes to
                        // SwipeHintActivity. The "merchantName" key receives the body's merchant
                        // number.
                        bundle.putString("amount", mBodyEntity.getAmount());
                        bundle.putString("accountName", mBodyEntity.getAccountName());
                        bundle.putString("merchantName", mBodyEntity.getMerchantNo());
                        bundle.putString("orderId", mBodyEntity.getOrderId());
                        bundle.putString("czfOrderId", mBodyEntity.getCzfOrderId());
                        bundle.putString("mobile", mBodyEntity.getMobile());
                        bundle.putString("activityEntityId", mRecharge.getId() + "");

                        // The bill number request runs only after the order succeeds, so the next
                        // screen gets both order and bill data.
                        billNoApi();
                    } else {
                        showToast(mHeaderEntity.getErrMsg());
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    /**
     * 申请流水号
     */
    private void billNoApi() {
        Map<String, String> maps = ApiUtil.getParams();
        // The merchant number and the user's phone, as "userName", both come from the stored user
        // data.
        maps.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        maps.put("userName", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, maps, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);

                try {
                    Gson gson = new Gson();
                    JsonHeader mJsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (mJsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonOB = new JSONObject(response).getJSONObject("body");
                        String orderId = jsonOB.getString("orderId");
                        // An empty orderId only shows a toast, and the user stays on this screen.
                        if (TextUtils.isEmpty(orderId)) {
                            showToast("获取数据异常");
                        } else {
                            bundle.putString("billno", orderId);
                            bundle.putString("receive_flag", "receive");
                            bundle.putString("intent_flag", "flag_recharge_returns");
                            // The device name is read from the pay manager at this moment, not
                            // from sn.
                            bundle.putString("deviceName",MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
                            bundle.putString("receiveType", "1");
                            goActivity(SwipeHintActivity.class, bundle);
                            // Finishing removes the order form, so going back from the swipe
                            // screen does not return here.
                            RechargeOrderActivity.this.finish();

                        }
                    } else {
                        // A server-reported failure shows its message, and the dialog was already
                        // dismissed above.
                        showToast(mJsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Parse errors and missing fields are caught here. They are logged and shown
                    // as a toast, and the user stays on this screen.
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }
}
