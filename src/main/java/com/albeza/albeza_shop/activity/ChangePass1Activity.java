/*
 * First step of changing the login password: the typed current password is RSA-encrypted and sent
 * with the stored phone number for a server check, and only a successful reply opens
 * ChangePass2Activity. eventOnClick wires the next button to onClick, which fills pwd before
 * reqValidationPwd encrypts it into encPwd and builds the request.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改密码1
 */
public class ChangePass1Activity extends BaseActivity implements View.OnClickListener {

    private String pwd;
    /**
     * If EncPass throws, this keeps its earlier value, which is null on the first attempt, and the
     * request is still sent.
     */
    private String encPwd;

    EditText et_pwd;

    @Override
    protected void initView() {
        et_pwd = (EditText) getViewById(R.id.et_pwd);
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pass1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            pwd = et_pwd.getText().toString();
            // A blank field is stopped here with a prompt and no request; whitespace-only input is
            // not empty and still goes through.
            if (!TextUtils.isEmpty(pwd)) {
                reqValidationPwd();
            } else {
                showToast("请输入原密码");
            }
        }
    }

    /**
     * 校验原密码
     */
    private void reqValidationPwd() {
        try {
            encPwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base parameters from ApiUtil gain the phone number from saved user data and the
        // encrypted password.
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("password", encPwd);

        // Both onError and onResponse dismiss this dialog, so every outcome of the request closes
        // it.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.my_validation_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));

            }

            @Override
            public void onResponse(String json) {
                LogUtils.d("reqValidationPwd : onResponse = " + json);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHead = gson.fromJson(json, JsonHeader.class);
                    // On failure the server's own error text is shown and the user stays here to
                    // retry.
                    if (!jsonHead.getHeader().getSucceed()) {
                        showToast(jsonHead.getHeader().getErrMsg());
                    } else {
                        goActivity(ChangePass2Activity.class);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing header ends here and is reported as a data error
                    // instead of crashing the screen.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.my_update_pwd_url);

    }
}
