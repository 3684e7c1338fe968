/*
 * Lets the user pick the current card-swipe device from the merchant's bound devices. The list is
 * fetched when the listeners are set and again on pull-to-refresh. There is no paging, so a
 * pull-up only stops the spinner. Tapping a row saves its type name, SN and bp name in preferences
 * under keys prefixed with the logged-in phone number, then returns the type name and SN to the
 * caller.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.DeviceListAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择刷卡机具：列出商户绑定的机具（bind_device_qurey_url 不带 bpId，body.terList），选中的一台记为当前机具
 * （手机号 + device_name / ksn / bp_name），并以 device_name、ksn 返回
 */
public class MySwipeDeviceActivity extends ABBaseRefreshActivity<SwipeDeviceInfo> {

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        deviceListApi();
    }

    @Override
    public ABBaseAdapter<SwipeDeviceInfo> getListAdapter() {
        return new DeviceListAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return "选择机具";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SwipeDeviceInfo info = listAdapter.getItem(position);
        String phone = UserData.getUserDataInSP().getPhone();
        // Keys are prefixed with the phone number, so each account keeps its own device; e.g. for
        // phone P the SN is stored under P + "ksn".
        PreferenceUtils.saveParam(phone + "device_name", info.getType_name());
        PreferenceUtils.saveParam(phone + "ksn", info.getSN());
        PreferenceUtils.saveParam(phone + "bp_name", info.getBp_name());
        Intent intent = new Intent();
        // device_name carries the type name and ksn the SN, matching the keys saved above.
        intent.putExtra("device_name", info.getType_name());
        intent.putExtra("ksn", info.getSN());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onMyRefresh() {
        deviceListApi();
    }

    @Override
    public void onLoadMore() {
        checkoutRefreshIsOver();
    }

    private void deviceListApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.bind_device_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    // Devices come from body.terList; a missing key throws and ends in the catch,
                    // keeping the previous list.
                    List<SwipeDeviceInfo> list = gson.fromJson(
                            new JSONObject(response).getJSONObject("body").getJSONArray("terList").toString(),
                            new TypeToken<List<SwipeDeviceInfo>>() {
                            }.getType());
                    listAdapter.setList(list);
                    // An empty list still replaces the old one, and then the user is told that no
                    // device is bound.
                    if (list.isEmpty()) {
                        showToast("您还没有绑定机具");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.bind_device_qurey_url);
    }
}
