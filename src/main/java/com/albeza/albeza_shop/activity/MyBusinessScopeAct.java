/*
 * Lets the merchant pick a new business type from a server-loaded list and submit it. The current
 * type name and number arrive in the bundle. initView fetches the type list into mAreaBeanList
 * through getMerType. Tapping the scope text reloads the list when it is empty, and otherwise
 * opens a wheel-picker popup. Scrolling the picker records tempMsg and pendingID, and the popup's
 * confirm button commits them to tempID and tempScopeNo. The update button finishes without a
 * request when no new type was confirmed, or when the confirmed number equals the original.
 * Otherwise it posts the type at tempID. Back always asks for confirmation.
 */
package com.albeza.albeza_shop.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerTypeInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 变更经营范围信息
 */
public class MyBusinessScopeAct extends BaseActivity implements View.OnClickListener {

    TitleBar mTitlebar;
    TextView txtScope;
    TextView txtHint;
    Button btnConfirm;
    private CommonPopupWindow areaPopupWindow;
    String scope = "";
    String scopeNo = "";
    String defaultScopeExplain = "";
    /**
     * Name at the picker's last resting position. It is cleared each time the popup opens, so an
     * empty value means the wheel was not scrolled.
     */
    String tempMsg = "";
    /**
     * Index of the confirmed choice, used by updateMerType to pick the type number.
     */
    int tempID = 0;
    /**
     * Number of the confirmed choice. It stays empty until the popup's confirm is pressed.
     */
    String tempScopeNo = "";
    /**
     * Index at the picker's last resting position. It is copied to tempID only on confirm.
     */
    int pendingID = 0;
    boolean hasUpdate = false;
    /**
     * Starts empty and is replaced by the server body on success, so an empty list means the types
     * are not loaded yet.
     */
    private List<MerTypeInfo.BodyBean> mAreaBeanList = new ArrayList<MerTypeInfo.BodyBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_business_scope;
    }

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.title_bar);
        txtScope = (TextView) getViewById(R.id.tv_scope);
        txtHint = (TextView) getViewById(R.id.txt_save_hint);
        btnConfirm = (Button) getViewById(R.id.btn_confirm_update);
        scope = bundle.getString("scope");
        scopeNo = bundle.getString("scopeNo");
        defaultScopeExplain = bundle.getString("defaultScopeExplain");
        // The name is wrapped in <u> tags and rendered with Html.fromHtml to show it underlined.
        txtScope.setText(Html.fromHtml("<u>" + scope + "</u>"));

        // Loading early lets the first tap on the scope text open the picker directly.
        getMerType();
    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);
        txtScope.setOnClickListener(this);
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scope:
                //经营范围
                if (mAreaBeanList.size() == 0) {
                    getMerType();
                } else {
                    showAreaPopup();
                }
                break;
            case R.id.tv_cancel:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (areaPopupWindow != null) {
                    areaPopupWindow.dismiss();
                }
                // No scroll since the popup opened means the picker still sits on its default
                // index 0, so the first entry is taken. Example: open and confirm immediately
                // gives pendingID 0 and that entry's name.
                if (TextUtils.isEmpty(tempMsg)) {
                    tempMsg = mAreaBeanList.get(0).getAcqMerchantTypeName();
                    pendingID = 0;
                }
                // The pending selection is committed only here. Cancel leaves the previous
                // confirmed choice untouched.
                tempID = pendingID;
                tempScopeNo = mAreaBeanList.get(pendingID).getAcqMerchantTypeNo();
                txtScope.setText(Html.fromHtml("<u>" + tempMsg + "</u>"));
                break;
            case R.id.btn_confirm_update:
                // Example: original scopeNo "X" and confirmed "X" just finishes. Never opening the
                // picker, or never confirming it, also finishes.
                if (TextUtils.isEmpty(tempScopeNo)
                        || TextUtils.equals(tempScopeNo, scopeNo)) {
                    finish();
                } else {
                    updateMerType();//修改经营范围
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Unlike the address screen, back is always consumed and the discard dialog is shown
            // even when nothing changed.
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackDialog() {
        CommomDialog.with(mContext).setTitle("温馨提示").setMessage("是否放弃变更")
                .setPositiveButton("确定").setNegativeButton("取消")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        // Confirming the dialog closes the screen without submitting the chosen
                        // type.
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                }).show();
    }

    private void showAreaPopup() {
        // Without loaded types there is nothing to pick, so no popup is created.
        if (mAreaBeanList == null || mAreaBeanList.isEmpty())
            return;
        final int size = mAreaBeanList.size();
        final List<String> popupItemNames = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getAcqMerchantTypeName());
        }
        // Reset so the confirm handler can tell that the wheel was not scrolled in this popup.
        tempMsg = "";
        areaPopupWindow = CommonPopupWindow.with(mContext)
                .setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)
                .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView title = (TextView) view.findViewById(R.id.tv_poputitle);
                        title.setText("请选择经营范围");
                        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
                        ScrollerNumberPicker pciker = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        pciker.setData(popupItemNames);
                        // The wheel always starts at index 0, not at the merchant's current type.
                        pciker.setDefault(0);
                        // Cancel and confirm are routed to this activity's onClick, which tells
                        // them apart by view id.
                        cancel.setOnClickListener(MyBusinessScopeAct.this);
                        confirm.setOnClickListener(MyBusinessScopeAct.this);
                        pciker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(int id, String text) {
                                tempMsg = text;
                                pendingID = id;
                            }

                            @Override
                            public void selecting(int id, String text) {
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        areaPopupWindow.showAtLocation(mTitlebar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void getMerType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerType, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    MerTypeInfo typeInfo = gson.fromJson(info, MerTypeInfo.class);
                    // Here success is read as a boolean through isSucceed. The address screen
                    // instead compares a string.
                    if (typeInfo.getHeader().isSucceed()) {
                        // On failure the previous list, possibly empty, is kept.
                        mAreaBeanList = typeInfo.getBody();
                    } else {
                        showToast(typeInfo.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.getMerType);
    }

    private void updateMerType() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Uses tempID, the index committed by the popup's confirm, so the number sent matches the
        // name shown.
        params.put("acqMerchantTypeNo", mAreaBeanList.get(tempID).getAcqMerchantTypeNo());
        // A missing intentFlag defaults to "MyBusinessNewAddressAct", giving isTimes "0". Any
        // other flag value sends "1".
        if(TextUtils.equals(bundle.getString("intentFlag", "MyBusinessNewAddressAct"), "MyBusinessNewAddressAct")) {
            params.put("isTimes", "0");
        } else{
            params.put("isTimes", "1");
        }
        OkHttpClientManager.postAsyn(ApiUtil.updateMerType, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String info) {
                LogUtils.d("updateMerType : onResponse = " + info);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(info, JsonHeader.class);
                    // Success closes this screen. Any failure shows the server message and keeps
                    // the selection for a retry.
                    if (header.getHeader().getSucceed()) {
                        finish();
                    } else {
                        showToast(header.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.updateMerType);
    }
}
