/*
 * Lets the user check for a new app version by hand: initView shows the current version name, and
 * the button posts a request with manual set to "1". A successful response fills static fields in
 * AppUpdateUtil and the public key in MyApplication, then isUpDataApp reads downFlag to decide
 * between a "latest version" toast and the update dialog. Parsing failures show a generic failure
 * toast.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.AppUpdateUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动检测升级
 */
public class CheckUpdateActivity extends BaseActivity {
    private Button btn_next;
    TextView tv_version;

    @Override
    protected void initView() {
        tv_version = (TextView) getViewById(R.id.tv_version);
        tv_version.setText(String.format(getString(R.string.version_text), ConfigPorperties.getInstance().getVersionName()));
        btn_next = (Button) getViewById(R.id.btn_next);
    }

    @Override
    protected void eventOnClick() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPubDataApi();
            }
        });
    }


    private void getPubDataApi() {
        Map<String, String> params = ApiUtil.getParams();
        showProgressDialog();
        params.put("manual", "1");
        OkHttpClientManager.postAsyn(ApiUtil.get_pub_data, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Only logs; the user sees the dialog close with no message.
                LogUtils.d("getPubData  onError : ");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : " + response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // From here jsonObject points at the header, which is why the failure branch
                    // reads errMsg from it.
                    jsonObject = jsonObject.getJSONObject("header");
                    if (jsonObject.getBoolean("succeed")) {
                        // The body is parsed again because the update fields sit at the top level,
                        // not inside the header.
                        jsonObject = new JSONObject(response);
                        // Stored as text so isUpDataApp can test it; a value of 0 becomes "0" and
                        // means no update.
                        AppUpdateUtil.downFlag = String.valueOf(jsonObject.getInt("downFlag"));// 是否有新版本更新
                        AppUpdateUtil.downloadUrl = jsonObject.getString("downloadUrl");
                        AppUpdateUtil.verDesc = jsonObject.getString("verDesc");
                        MyApplication.publicKey = jsonObject.getString("loginPubkey");
                        // These reads discard their results, but getString throws JSONException
                        // when a key is absent, so a response missing them ends in the catch and
                        // its "检测更新失败" toast.
                        jsonObject.getString("lowestVersion");
                        jsonObject.getString("version");
                        if (!isUpDataApp()) {
                            showToast("已经是最新版本");
                        } else {
                            // Dismissed again here so no progress dialog remains while the update
                            // dialog is showing.
                            dismissProgressDialog();//升级对话框弹出时，进度对话框隐藏
                        }
                    } else {
                        showToast(jsonObject.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("检测更新失败");
                }
            }
        }, ApiUtil.get_pub_data);
    }

    //有新版本时弹出更新对话框
    private boolean isUpDataApp() {
        // An empty or "0" flag returns false; any other value, such as "1", opens the update
        // dialog through AppUpdateUtil and returns true.
        if (!TextUtils.isEmpty(AppUpdateUtil.downFlag) && !"0".equals(AppUpdateUtil.downFlag)) {
            AppUpdateUtil.doNewVersionUpdate(mContext);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_update;
    }

}
