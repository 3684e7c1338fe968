/*
 * Lets a merchant change the region and detailed street address passed in through the bundle, and
 * submits them as one string to the address-update endpoint. initView keeps the incoming values as
 * defaults. Each region pick in the popup and each edit of the detail field calls checkBtnTxt,
 * which compares the current text with those defaults to set hasUpdate and the confirm button's
 * label and enabled state. The back key and the title-bar back button ask for confirmation only
 * while hasUpdate is true. After a successful save, the button label decides what happens next:
 * "完成" closes the screen, and any other label forwards the returned business type to
 * MyBusinessScopeAct.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商家详细地址变更
 */
public class MyBusinessNewAddressAct extends BaseActivity implements View.OnClickListener {

    TitleBar mTitlebar;
    TextView txtAddress;
    TextView txtHint;
    EditText edtxtDetailAddress;
    Button btnConfirm;
    /**
     * Written only by checkBtnTxt: true while either field differs from its default. It decides
     * whether leaving the screen shows the discard dialog.
     */
    boolean hasUpdate = false;
    String defaultAddress = "";
    String defaultDetailAddress = "";
    String defaultDetailAddressExplain = "";
    /**
     * Read only in checkBtnTxt when the region has changed: "0" labels the button "完成", and any
     * other value, including null, labels it "下一步". That label later routes a successful save to
     * the scope screen.
     */
    String updateSwitch = "";
    private AreaSelectView areaPopView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_address_new;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        // These bundle values are the baseline that checkBtnTxt compares the live text against.
        // getString returns null for a missing key.
        defaultAddress = bundle.getString("address");
        defaultDetailAddress = bundle.getString("detail");
        defaultDetailAddressExplain = bundle.getString("defaultDetailAddressExplain");
        updateSwitch = bundle.getString("updateSwitch");
        txtAddress.setText(defaultAddress);
        edtxtDetailAddress.setText(defaultDetailAddress);
        // TextUtils.isEmpty treats null as empty, so the hint is hidden unless a non-empty
        // explanation was passed in.
        if(TextUtils.isEmpty(defaultDetailAddressExplain)){
            txtHint.setVisibility(View.GONE);
        }else{
            txtHint.setVisibility(View.VISIBLE);
            txtHint.setText(defaultDetailAddressExplain);
        }
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The popup is created here so that the selection listener registered below is attached to
        // this instance.
        areaPopView = new AreaSelectView(mContext);
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUpdate) {
                    showBackDialog();
                } else {
                    finish();
                }
            }
        });
        mTitlebar.setShowRight(View.GONE);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String areaStr) {
                txtAddress.setText(areaStr);
                areaPopView.dismiss();
                // A region change can make the form dirty or clean again, so the button state is
                // recomputed.
                checkBtnTxt();
            }
        });
        edtxtDetailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The check runs after every change to the detail text. Typing a character and
                // then deleting it returns hasUpdate to false.
                checkBtnTxt();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                //所在区域
                ABAppUtil.hideSoftInput(mContext);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_confirm_update:
                updateMerAddr();//修改商家地址
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there are unsaved changes. Otherwise the default
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (hasUpdate) {
                showBackDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three cases. If both fields equal their defaults, the button is disabled. If only the detail
     * changed, the button reads "完成". If the region changed, the label depends on updateSwitch.
     * Example: region unchanged and detail edited gives "完成", so a save just closes the screen.
     */
    private void checkBtnTxt() {
        if (TextUtils.equals(edtxtDetailAddress.getText().toString(), defaultDetailAddress)
                && (TextUtils.equals(txtAddress.getText().toString(), defaultAddress))) {
            hasUpdate = false;
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
        } else if (!TextUtils.equals(edtxtDetailAddress.getText().toString(), defaultDetailAddress)
                && (TextUtils.equals(txtAddress.getText().toString(), defaultAddress))){
            hasUpdate = true;
            btnConfirm.setText("完成");
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
        } else {
            // Example: the region changed and updateSwitch is "1", so the label is "下一步" and a
            // successful save opens the scope screen.
            if (TextUtils.equals(updateSwitch, "0")) {
                btnConfirm.setText("完成");
            } else {
                btnConfirm.setText("下一步");
            }
            hasUpdate = true;
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
        }
    }

    /**
     * The positive button closes the screen without saving. The negative button only dismisses the
     * dialog and keeps the edits.
     */
    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否放弃修改")
                .setPositiveButton("确定").setNegativeButton("取消")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }

    private void updateMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The region and the detail are joined with a hyphen. Region "A" with detail "B" is sent
        // as "A-B".
        params.put("address", txtAddress.getText().toString()+"-"+edtxtDetailAddress.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String info) {
                LogUtils.d("login : onResponse = " + info);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    Group group = gson.fromJson(info, Group.class);
                    // Success here is the header's succeed value compared as the string "true".
                    if (TextUtils.equals("true", group.getHeader().getSucceed())) {
                        // The branch is chosen by the label that checkBtnTxt last set on the
                        // button.
                        if (TextUtils.equals("完成", btnConfirm.getText().toString())) {
                            finish();
                        } else {
                            // If the response body or its type fields fail, an error toast is
                            // shown and returnHomeMine closes this screen together with
                            // MyBusinessInfoAct.
                            try {
                                // The same bundle is reused, so the scope screen receives this
                                // screen's extras plus scope and scopeNo.
                                bundle.putString("scope", group.getBody().getAcqMerchantTypeName());
                                bundle.putString("scopeNo", group.getBody().getAcqMerchantTypeNo());
                                goActivity(MyBusinessScopeAct.class, bundle);
                                finish();
                            } catch (Exception e) {
                                showToast(getString(R.string.exception_merchdata_err));
                                returnHomeMine();
                            }
                        }
                    } else {
                        // Any other succeed value shows the server's error message and keeps the
                        // screen open.
                        showToast(group.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // A JSON parse failure, or a null header, lands here.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerAddrList);
    }

    /**
     * Closes MyBusinessInfoAct through ExitUtils' activity tracking, then closes this screen.
     */
    private void returnHomeMine() {
        ExitUtils.getInstance().finishActivity(MyBusinessInfoAct.class);
        finish();
    }
}
