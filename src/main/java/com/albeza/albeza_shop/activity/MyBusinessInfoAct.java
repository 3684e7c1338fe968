/*
 * Displays the merchant's name, business address and business scope on a read-only screen. It
 * reloads them from the server on every onStart, so returning from an editing screen shows the
 * saved values. Each "update" link checks a per-field server flag: "1" opens a dedicated editor
 * with the current values in a bundle, and anything else shows that field's tip. Two switches from
 * the response decide whether the scope and name rows are visible. The confirm button sends a
 * local broadcast asking the home screen to change tab, then closes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商家信息（名称、地址、经营类型）
 */
public class MyBusinessInfoAct extends BaseActivity implements View.OnClickListener {
    TitleBar mTitlebar;
    TextView txtAddress;
    TextView txtMerchantname;
    TextView txtHint;
    /**
     * A TextView here, read-only; only filled from the response and copied into the address
     * bundle.
     */
    TextView edtxtDetailAddress;
    TextView txtScope;
    Button btnConfirm;
    TextView txtMerchantnameUpdate;
    TextView txtAddressUpdate;
    TextView txtScopeUpate;
    LinearLayout layoutConent;
    LinearLayout layoutMerchantName;
    LinearLayout layoutBussScope;

    /**
     * Baselines filled by getMerAddrAndType and forwarded to the address and scope editors; all
     * stay empty until a successful response.
     */
    String defaultAddress = "";
    String defaultDetailAddress = "";
    String defaultDetailAddressExplain = "";
    String defaultScope = "";
    String defaultScopeNo = "";
    String defaultScopeExplain = "";
    String tip = "";
    /**
     * The permission flags use "1" for allowed. Their initial empty or "0" values block every
     * editor until data arrives.
     */
    String isUpdate = "";
    String tipType = "";
    String isUpdateType = "";
    /**
     * "1" shows the scope row; the value is also forwarded to the address editor.
     */
    String updateSwitch = "0";

    /**
     * nameUpdateSwitch controls whether the name row is shown, while isUpdateName decides whether
     * tapping it opens the name editor.
     */
    String nameUpdateSwitch = "0";
    String isUpdateName = "0";
    String tipName = "";
    /**
     * Starts as "0" and is replaced by the server's name explanation before it is ever forwarded.
     */
    String explainNameMsg = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_info;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        layoutConent = (LinearLayout) getViewById(R.id.layout_buss_address);
        layoutMerchantName = (LinearLayout) getViewById(R.id.layout_merchantname);
        txtMerchantname = (TextView) getViewById(R.id.tv_name);
        txtMerchantnameUpdate = (TextView) getViewById(R.id.txt_name_update);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtAddressUpdate = (TextView) getViewById(R.id.txt_address_update);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        txtScope = (TextView) getViewById(R.id.tv_fw);
        txtScopeUpate = (TextView) getViewById(R.id.txt_scope_update);
        edtxtDetailAddress = (TextView) getViewById(R.id.tv_address_detail);
        layoutBussScope = (LinearLayout) getViewById(R.id.layout_buss_scope);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
    }

    @Override
    protected void eventOnClick() {
        txtMerchantnameUpdate.setOnClickListener(this);
        txtAddressUpdate.setOnClickListener(this);
        txtScopeUpate.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_address_update://商家地址可修改,则点击后可到下级修改界面
                // The address editor receives the displayed address and detail text, plus the
                // scope data and updateSwitch, so it can present the scope alongside the address.
                if (TextUtils.equals(isUpdate, "1")) {
                    //跳转到商家地址更新界面
                    Bundle bundle = new Bundle();
                    bundle.putString("address", txtAddress.getText().toString());
                    bundle.putString("detail", edtxtDetailAddress.getText().toString());
                    bundle.putString("defaultDetailAddressExplain", defaultDetailAddressExplain);
                    bundle.putString("scope", defaultScope);
                    bundle.putString("scopeNo", defaultScopeNo);
                    bundle.putString("defaultScopeExplain", defaultScopeExplain);
                    bundle.putString("updateSwitch", updateSwitch);
                    bundle.putString("intentFlag", "MyBusinessNewAddressAct");//标识：从那个界面跳转过来的
                    goActivity(MyBusinessNewAddressAct.class, bundle);
                } else {
                    // tip may still be empty here if the data has not loaded yet.
                    showToast(tip);
                }
                break;
            case R.id.txt_scope_update:
                //先判断商家是否可修改经营类型
                if (TextUtils.equals(isUpdateType, "1")) {
                    //跳转到商家经营类型界面
                    Bundle bundle = new Bundle();
                    bundle.putString("scope", defaultScope);
                    bundle.putString("scopeNo", defaultScopeNo);
                    bundle.putString("defaultScopeExplain", defaultScopeExplain);
                    bundle.putString("intentFlag", "MyBusinessInfoAct");//标识：从那个界面跳转过来的
                    goActivity(MyBusinessScopeAct.class, bundle);
                } else {
                    // The scope branch uses tipType, not tip, when editing is refused.
                    showToast(tipType);
                }
                break;
            case R.id.btn_confirm_update:
                //通知首页切换标签并关闭当前界面
                Intent intent = new Intent("com.albeza.albeza_shop.activity.HomeActivity_tab_index");
                intent.putExtra("tag", "com.albeza.albeza_shop.activity.HomeActivity_tab_index");
                LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
                finish();
                break;

            case R.id.txt_name_update://修改商家名称
                if (TextUtils.equals(isUpdateName, "1")) {
                    //跳转到商家名称更新界面
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantName", txtMerchantname.getText().toString());
                    bundle.putString("explainNameMsg", explainNameMsg);
                    bundle.putString("intentFlag", "MyBusinessInfoAct");//标识：从那个界面跳转过来的
                    goActivity(MyMerchantNameAct.class, bundle);
                } else {
                    // Unlike the address and scope branches, an empty name tip is not shown at
                    // all.
                    if (!TextUtils.isEmpty(tipName)) {
                        showToast(tipName);
                    }
                }
                break;
            default:
                break;
        }
    }

    //获取数据
    @Override
    protected void onStart() {
        super.onStart();
        // Calling this in onStart rather than once in initView also refreshes the data after an
        // editor screen closes.
        getMerAddrAndType();
    }

    /**
     * 获取商家地址和经营类型
     */
    private void getMerAddrAndType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.getMerAddrAndType, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("login : onResponse = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    Group rep = gson.fromJson(response, Group.class);
                    // The content block and the confirm button are shown only after a successful
                    // response, so a failed load leaves them hidden.
                    if (TextUtils.equals("true", rep.getHeader().getSucceed())) {
                        layoutConent.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        txtMerchantname.setText(rep.getBody().getMerchantName());//商家名称
                        // Built with the same "province-city-district" format as on the address
                        // screen, for example "P-C-D".
                        defaultAddress = rep.getBody().getProvince() + "-" + rep.getBody().getCity() + "-" + rep.getBody().getDistrict();
                        defaultDetailAddress = rep.getBody().getDetailAddress();//默认商家详细地址
                        defaultScope = rep.getBody().getAcqMerchantTypeName();//默认经营类目名称
                        defaultScopeNo = rep.getBody().getAcqMerchantTypeNo();//默认经营类目编码
                        defaultDetailAddressExplain = rep.getBody().getExplainMsg();//默认经营地址说明
                        defaultScopeExplain = rep.getBody().getExplainTypeMsg();//默认商家经营类型说明
                        txtAddress.setText(defaultAddress);
                        edtxtDetailAddress.setText(defaultDetailAddress);
                        txtScope.setText(defaultScope);

                        isUpdateType = rep.getBody().getIsUpdateType();//商家是否可更新经营类型
                        tip = rep.getBody().getTip();//默认提示

                        isUpdate = rep.getBody().getIsUpdate();//商家地址是否可修改
                        tipType = rep.getBody().getTipType();//默认提示
                        updateSwitch = rep.getBody().getUpdateSwitch();//修改开关，1为开启

                        nameUpdateSwitch = rep.getBody().getNameUpdateSwitch();//是否开启修改商家名称功能 1为开启
                        isUpdateName = rep.getBody().getIsUpdateName();//商家名称是否可修改
                        tipName = rep.getBody().getTipName();//默认提示
                        explainNameMsg = rep.getBody().getExplainNameMsg();//名称说明

                        // Reads the switch from the body again; this is the same value just stored
                        // in updateSwitch.
                        if (TextUtils.equals(rep.getBody().getUpdateSwitch(), "1")) {//显示经营类型
                            layoutBussScope.setVisibility(View.VISIBLE);
                        } else {
                            layoutBussScope.setVisibility(View.GONE);
                        }

                        // When the switch is not "1", the name row is hidden and the name editor
                        // cannot be reached from this screen.
                        if (TextUtils.equals(nameUpdateSwitch, "1")) {
                            layoutMerchantName.setVisibility(View.VISIBLE);
                        } else {
                            layoutMerchantName.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(rep.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Parse failures or a missing header or body show a generic data error and
                    // leave the layout as it was.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getMerAddrAndType);
    }
}
