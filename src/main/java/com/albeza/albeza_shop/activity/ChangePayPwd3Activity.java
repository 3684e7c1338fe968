/*
 * Final step of changing the payment password: the new password comes in the bundle from
 * ChangePayPwd2Activity, the user types it again, and the confirm button compares the two. If they
 * match, the RSA-encrypted value and the stored phone number go to the commit URL; on success the
 * user returns to SetupActivity and this screen closes. initView loads pwd, so it must run before
 * any click.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.gridpasswordview.GridPasswordView;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 修改 支付密码
 */
public class ChangePayPwd3Activity extends BaseActivity {

    private TextView tv_hint;
    private GridPasswordView passwordView;
    private Button btn_confirm;
    /**
     * The new password from the previous step. It is compared with the re-entry and, when equal,
     * it is the value that gets encrypted and sent.
     */
    private String pwd;

    @Override
    protected void initView() {
        tv_hint = (TextView) getViewById(R.id.tv_hint);
        passwordView = (GridPasswordView) getViewById(R.id.pswView);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);

        tv_hint.setText("请再次输入以确认");
        // Unlike the earlier steps, the button is shown, because confirming here waits for an
        // explicit press.
        btn_confirm.setVisibility(View.VISIBLE);

        pwd = bundle.getString("pwd");
    }

    @Override
    protected void eventOnClick() {
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            // Left empty so that a full grid does nothing by itself; only the button submits.
            public void onMaxLength(String psw) {
            }

            public void onChanged(String psw) {

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the grid's current content when the button is pressed.
                String repwd = passwordView.getPassWord();
                setNewPwdApi(repwd);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd2;
    }

    /**
     * 修改密码接口
     */
    private void setNewPwdApi(String repwd) {
        // A mismatch stops here with a toast, before any dialog or request, so the user can retype
        // on the same screen.
        if (!pwd.equals(repwd)) {
            showToast("两次输入不一致");
            return;
        }
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        String enc_pwd = "";
        try {
            // If encryption throws, enc_pwd stays empty and that empty value is sent.
            enc_pwd = EncRSA.EncPass(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("password", enc_pwd);
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        OkHttpClientManager.postAsyn(ApiUtil.commit_pay_pwd_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("commitPayPwdApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHead = gson.fromJson(response, JsonHeader.class);
                    // The server message is shown on success and on failure alike, before the
                    // succeed flag is checked.
                    showToast(jsonHead.getHeader().getErrMsg());
                    if (!jsonHead.getHeader().getSucceed()) {
                        return;
                    }
                    Intent intent = new Intent(mContext, SetupActivity.class);
                    // CLEAR_TOP closes activities above an existing SetupActivity, and finish()
                    // below also closes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.commit_pay_pwd_url);
    }
}
