/*
 * Shows the merchant's current business address and lets the user edit it when the server allows.
 * getMerAddr loads the area text (province-city-district) and the detail text, and stores them as
 * baselines. The title bar's right button switches into edit mode. The area popup and the
 * detail-text watcher enable the save button only while the current values differ from those
 * baselines. Confirm's visibility doubles as the edit-mode flag, which the back button, back key
 * and discard dialog all read. isPressCancel tells the dialog whether to return to view mode or
 * close the screen.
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
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 商家经营地址查看与修改
 */
public class MyBusinessAddressAct extends BaseActivity implements View.OnClickListener {
    TitleBar mTitlebar;
    TextView txtAddress;
    TextView txtHint;
    EditText edtxtDetailAddress;
    Button btnConfirm;
    Button btnCancel;
    private AreaSelectView areaPopView;
    /**
     * Set to true only by the cancel button and to false by the back paths. The dialog's positive
     * handler reads it to choose between restoring view mode and finishing.
     */
    boolean isPressCancel = false;//是否点击取消按钮
    /**
     * These baselines are filled by getMerAddr. They are compared with the current text to decide
     * whether save is enabled, and restored when an edit is discarded. Both stay empty until the
     * response arrives.
     */
    String defaultAddress = "";
    String defaultDetailAddress = "";
    /**
     * isUpdate must equal "1" to enter edit mode. Any other value, including the initial empty
     * string, shows tip instead, if tip is non-empty.
     */
    String tip = "";
    String isUpdate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_address;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtAddress = (TextView) getViewById(R.id.tv_address);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        edtxtDetailAddress = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        btnCancel = (Button) getViewById(R.id.btn_cancel);
        // The request is asynchronous, so fields and baselines stay at their empty defaults until
        // onResponse runs.
        getMerAddr();
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Created here, before any click can reach onClick; onClick still recreates it if it is
        // null.
        areaPopView = new AreaSelectView(mContext);

        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm is visible only between entering edit mode and confirming a discard, so
                // outside that window the title bar's back closes the screen directly.
                if (btnConfirm.getVisibility() == View.VISIBLE) {
                    isPressCancel = false;
                    showBackDialog();
                } else {
                    finish();
                }
            }
        });
        mTitlebar.setShowRight(View.VISIBLE);
        mTitlebar.setRightText("修改");
        mTitlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the server responds, isUpdate and tip are both empty, so a tap does
                // nothing visible.
                if (TextUtils.equals(isUpdate, "1")) {//1是可更新
                    mTitlebar.setShowRight(View.INVISIBLE);
                    txtHint.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);

                    txtAddress.setEnabled(true);
                    edtxtDetailAddress.setEnabled(true);
                    //设置保存按钮是否可点击（修改地址后）
                    btnConfirm.setEnabled(false);
                    btnCancel.setEnabled(true);
                } else {
                    if (!TextUtils.isEmpty(tip)) {
                        showToast(tip);
                    }
                }
            }
        });
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                txtAddress.setText(area);
                areaPopView.dismiss();
                //选择地址后，设置保存按钮是否可点击
                if (!TextUtils.equals(area, defaultAddress) || !TextUtils.equals(edtxtDetailAddress.getText(), defaultDetailAddress)) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                }
            }
        });

        edtxtDetailAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //设置保存按钮是否可点击（修改详细地址后）
                if (!TextUtils.equals(s, defaultDetailAddress) || !TextUtils.equals(txtAddress.getText(), defaultAddress)) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setBackgroundResource(R.drawable.btn_enabled_select_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Marks this as a cancel so that a "yes" in the dialog restores view mode instead
                // of finishing.
                isPressCancel = true;
                showBackDialog();
                break;
            case R.id.btn_confirm_update:
                updateMerAddr();
                break;
            case R.id.tv_address:
                // The soft keyboard is hidden first so the popup anchored at the bottom is not
                // covered by it.
                ABAppUtil.hideSoftInput(mContext);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted only in edit mode; otherwise the default handling closes the
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && btnConfirm.getVisibility() == View.VISIBLE) {
            isPressCancel = false;
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "Yes" either restores view mode (cancel button) or finishes (back paths). "No" does nothing,
     * so the user stays in edit mode with their edits kept.
     */
    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示")
                .setMessage("是否放弃修改")
                .setPositiveButton("是")
                .setNegativeButton("否")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        if (isPressCancel) {//取消修改，返回界面
                            //恢复默认的一些设置
                            txtAddress.setText(defaultAddress);
                            edtxtDetailAddress.setText(defaultDetailAddress);

                            txtAddress.setEnabled(false);
                            edtxtDetailAddress.setEnabled(false);
                            mTitlebar.setShowRight(View.VISIBLE);
                            txtHint.setVisibility(View.GONE);
                            btnConfirm.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            // Cleared so that a later back press finishes the screen instead of
                            // restoring view mode.
                            isPressCancel = false;
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onNegativeClick(View v) {
                    }
                }).show();
    }

    /**
     * 获取商家当前地址
     */
    private void getMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data stored locally, not from the intent.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.getMerAddr, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    // This header reports success as the string "true"; any other value shows the
                    // server's error message.
                    if (TextUtils.equals("true", rep.getHeader().getSucceed())) {
                        // For province "P", city "C" and district "D", this gives "P-C-D", the
                        // same format the area picker's result is compared against. Baselines are
                        // set before the views so the text watcher sees matching values and keeps
                        // save disabled.
                        defaultAddress = rep.getBody().getProvince() + "-" + rep.getBody().getCity() + "-" + rep.getBody().getDistrict();
                        defaultDetailAddress = rep.getBody().getDetailAddress();
                        txtAddress.setText(defaultAddress);
                        edtxtDetailAddress.setText(defaultDetailAddress);
                        tip = rep.getBody().getTip();
                        isUpdate = rep.getBody().getIsUpdate();
                        // The explanation goes into the hint, which becomes visible only in edit
                        // mode.
                        txtHint.setText(rep.getBody().getExplainMsg());
                    } else {
                        showToast(rep.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getMerAddr);
    }

    /**
     * 更新商家当前地址
     */
    private void updateMerAddr() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Area and detail are joined with "-". For example, "P-C-D" and "Room 1" become
        // "P-C-D-Room 1".
        params.put("address", txtAddress.getText().toString() + "-" + edtxtDetailAddress.getText().toString());//传的参数：省-市-区-详细地址

        OkHttpClientManager.postAsyn(ApiUtil.updateMerAddrList, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    JsonHeader rep = gson.fromJson(response, JsonHeader.class);
                    // JsonHeader exposes succeed as a boolean. On success the screen closes, so no
                    // local state is updated.
                    if (rep.getHeader().getSucceed()) {
                        showToast("保存成功");
                        finish();
                    } else {
                        showToast(rep.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerAddrList);
    }
}
