/*
 * Shows a menu whose entries open the user agreement or privacy policy in WebViewActivity, the
 * feedback screen or the update check, and whose exit button logs out after a confirmation.
 * Logging out disconnects a connected payment device, clears the stored user and profit data,
 * sends a local "com.cn.albeza.exit_app" broadcast, and opens LoginActivity before finishing. A
 * separate help path fetches a support number from the server and shows a dialog that places a
 * call when CALL_PHONE is granted. Otherwise it opens the application-details settings page
 * instead.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built lazily on the first exit tap and reused; later taps show it only when it is not
     * already showing, so dialogs don't stack.
     */
    private CustomDialog exitDialog;

    @Override
    protected void initView() {
    }

    @Override
    protected void eventOnClick() {
        // initView is empty, so all click wiring happens here.
        getViewById(R.id.hv_privacypolicy).setOnClickListener(this);
        getViewById(R.id.hv_useragreement).setOnClickListener(this);
        getViewById(R.id.hv_feedback).setOnClickListener(this);
        getViewById(R.id.hv_update_version).setOnClickListener(this);
        setViewOnclickListener(R.id.btn_exit, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hv_useragreement:
                Bundle bundle1 = new Bundle();
                // WebViewActivity receives its page through the Bundle keys "url" and "title".
                bundle1.putString("url", mContext.getString(R.string.useragreement));
                bundle1.putString("title", mContext.getString(R.string.useragreementtitle));
                goActivity(WebViewActivity.class, bundle1);
                break;
            case R.id.hv_privacypolicy:
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getString(R.string.privacyagreement));
                bundle.putString("title", "隐私政策");
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.hv_feedback:
                goActivity(FeedBackActivity.class);
                break;
            case R.id.hv_update_version:
                goActivity(CheckUpdateActivity.class);
                break;
            case R.id.btn_exit:
                showExitDialog();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }


    /**
     * 显示联系客服对话框
     */
    private void showHelpDialog(String phoneNum) {
        CustomDialog dialog = new CustomDialog(mContext);
        final String phone;
        // A null or empty number falls back to R.string.lib_phone, so the dialog always shows a
        // number; getHelpApi passes null when the server reports failure.
        if (TextUtils.isEmpty(phoneNum)) {
            phone = getString(R.string.lib_phone);
        } else {
            phone = phoneNum;
        }
        dialog.setTitles("联系我们")
                .setMessage("客服电话:" + phone + "\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Firing ACTION_CALL without CALL_PHONE throws SecurityException, so
                        // without the permission the code shows a toast, opens the settings page
                        // and returns without calling.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请先设置拨打电话权限");
                            Intent mIntent = new Intent();
                            /** 进入程序的权限设置界面*/
                            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings page opened belongs to the package named in this
                            // literal, which is not read from the context.
                            mIntent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                            startActivity(mIntent);

                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    /**
     * 显示退出确认对话框
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您确定要退出吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //退出前断开已连接的设备
                            PayMangerUtil payMangerUtil = CustomApplcation.getInstance().getPayMangerUtil();
                            // The device is stopped only when the util reports it connected, and
                            // the connected flag is then cleared by hand.
                            if (payMangerUtil.isDeviceConnected()) {
                                LogUtils.d("payManger.isDeviceConnected() 断开设备");
                                PayManger payManger = payMangerUtil.getPayManger();
                                if (payManger != null) {
                                    payManger.stopConnectionDevice();
                                    payManger.setDeviceConnected(false);
                                }
                            }
                            // Stored user and profit data are cleared first, then the exit
                            // broadcast goes to receivers in this process registered for that
                            // action.
                            UserData.removeUserInfo();
                            ProfitUtil.clear();
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK starts login as a new task, and finish()
                            // removes this screen from the stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * 获取联系电话的api
     */
    private void getHelpApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The lookup is keyed by the logged-in user's phone from stored user data.
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.get_help_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // On success the number is read from body.Information. Any exception, such as
                    // unparsable JSON, a missing key or a null header, shows the data-exception
                    // toast and no dialog.
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        String phone = jsonObject.getJSONObject("body").getString("Information");
                        showHelpDialog(phone);
                    } else {
                        showHelpDialog(null);
                    }

                } catch (Exception e) {
                    showToast(getString(R.string.data_exception));
                }


            }
        });


    }
}
