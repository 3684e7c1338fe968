/*
 * Shows the terminals bound to the merchant for one business id and lets the user bind another.
 * initView reads bpid and rely_hardware from the launching bundle, attaches an empty adapter and
 * starts the query. The query posts merchantNo and bpId, then hands the returned terminal list to
 * the adapter. The title-bar button forwards the same bundle to BindDeviceActivity, and any
 * RESULT_OK coming back triggers the query again, so a new binding shows up in the list.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BindingMachineAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.TerListInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

public class BindingMachineActivity extends BaseActivity {
    private TitleBar titleBar;
    private ListView mListView;
    private BindingMachineAdapter bindingMachineAdapter;
    /**
     * Last terminal list from the server; the adapter is given the same reference.
     */
    private List<TerListInfo.BodyBean.TerListBean> terListBeans;
    private String bpid="";
    /**
     * String flag from the bundle; only "1" shows the bind button.
     */
    private String rely_hardware;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        mListView = (ListView) getViewById(R.id.binding_machine_lv);
        initListView();
        bpid = bundle.getString("bpid");
        rely_hardware = bundle.getString("rely_hardware");
        // The right button ("+", bind a reader) shows for a service that relies on a reader.
        titleBar.setShowRight("1".equals(rely_hardware) ? View.VISIBLE : View.GONE);
        reqBindDeviceQuery();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole bundle is forwarded so BindDeviceActivity receives the same "bpid".
                goActivityForResult(BindDeviceActivity.class, bundle, 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_machine;
    }

    private void initListView() {
        bindingMachineAdapter = new BindingMachineAdapter(this);
        mListView.setAdapter(bindingMachineAdapter);

    }

    /**
     * Shows the progress dialog and posts the query. Each outcome dismisses the dialog and ends in
     * one of three ways: the list updates, the server message is shown, or an error toast appears.
     */
    private  void reqBindDeviceQuery() {
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from UserData.getInstance(), whereas BindDeviceActivity reads
        // it through getUserDataInSP().
        params.put("merchantNo",UserData.getInstance().getMerchantNo());
        params.put("bpId",bpid);
        showProgressDialog();

        OkHttpClientManager.postAsyn(ApiUtil.bind_device_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqServerDetail : onResponse = " + response);
                dismissProgressDialog();
                try {
                    TerListInfo terListInfo = new Gson().fromJson(response, TerListInfo.class);
                    // On a failed header the adapter keeps whatever list it already had.
                    if (!terListInfo.getHeader().isSucceed()) {
                        showToast(terListInfo.getHeader().getErrMsg());
                    } else {
                    terListBeans = terListInfo.getBody().getTerList();
                    bindingMachineAdapter.setList(terListBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.bind_device_qurey_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the query by the tag given to postAsyn.
        OkHttpClientManager.cancel(ApiUtil.bind_device_qurey_url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any child screen reloads the list.
        if (RESULT_OK==resultCode){
            reqBindDeviceQuery();
        }

    }
}
