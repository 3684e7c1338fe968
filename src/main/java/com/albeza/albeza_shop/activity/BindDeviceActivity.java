/*
 * Lets the user connect a card reader and bind its serial number to the logged-in merchant for the
 * business id passed in the launching bundle. The manual-connect button opens
 * ConnectDeviceActivity, and onActivityResult keeps the serial that screen returns in ksn. The
 * bind button posts merchantNo, sn and bpId to the bind endpoint. On a successful reply the screen
 * finishes with RESULT_OK, so a caller such as BindingMachineActivity can reload its list.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private TextView mTvDeviceNo;
    private String ksn;
    /**
     * Taken from the PayMangerUtil singleton and used in initView only to display an already
     * connected reader's serial.
     */
    private PayManger payManger;
    /**
     * Replaced in initView by the bundle's "bpid", which can be null if the key is absent.
     */
    private String bpid="";

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);

        mTvDeviceNo = (TextView) getViewById(R.id.tv_device_no);
        payManger = PayMangerUtil.getInstance().getPayManger();
        // This only fills the text view; ksn, which the bind button checks, is set only from
        // ConnectDeviceActivity's result.
        if(payManger!=null && payManger.isDeviceConnected())mTvDeviceNo.setText(payManger.getKsn());
        bpid = bundle.getString("bpid");

    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.btn_hand_connect,this);
        setViewOnclickListener(R.id.btn_bind,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hand_connect:
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_dev_manual");
                // Request code 100 is the one onActivityResult matches.
                goActivityForResult(ConnectDeviceActivity.class,bundle, 100);
                break;
            case R.id.btn_bind:
                // Binding is refused until a serial has come back from the connect screen.
                if (TextUtils.isEmpty(ksn)) {
                    showToast("请先连接机具");
                    return;
                }
                bindDeviceApi();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the connect screen is backed out of, leaves ksn and the
        // text as they were.
        if (data==null)return;
        if (requestCode == 100) {
            // ksn is overwritten even when the "_ksn" extra is missing, which makes it null; the
            // text keeps its old value in that case.
            ksn = data.getStringExtra("_ksn");
            if (ksn != null) mTvDeviceNo.setText(ksn);
        }
    }

    /**
     * 绑定
     */
    public void bindDeviceApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("sn",ksn);
        params.put("bpId",bpid);

        // The trailing URL is the request tag that onDestroy passes to cancel.
        OkHttpClientManager.postAsyn(ApiUtil.bind_device_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a malformed reply only logs its
                    // exception and leaves the screen usable.
                    dismissProgressDialog();
                    JsonHeader jsonInfo = new Gson().fromJson(response, JsonHeader.class);
                    // The server's message is shown for both success and failure.
                    showToast(jsonInfo.getHeader().getErrMsg());
                    if(jsonInfo.getHeader().getSucceed()){
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.bind_device_url);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending bind by its tag so the callback does not run after the screen is gone.
        OkHttpClientManager.cancel(ApiUtil.bind_device_url);
    }
}
