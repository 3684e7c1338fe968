/*
 * Shows the screen after a merchant application has been submitted for review. The button and the
 * back key both ask the server for the merchant's verification status, save it to the stored user
 * data and return to HomeActivity. A rejected query shows the server message and keeps the user on
 * this screen. A null response or a null parse result still leads home, without saving. Any
 * pending status request is cancelled by url when the screen is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * 提交完成等待审核界面
 */

public class IntoCommitActivity extends BaseActivity implements View.OnClickListener {

    private Button nextBtn;

    @Override
    protected void initView() {

        nextBtn = getViewById(R.id.btn_into_next);
    }

    @Override
    protected void eventOnClick() {

        nextBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_succ;
    }

    @Override
    public void onClick(View v) {

        // Navigation happens only inside the response callback, so nothing moves until the status
        // request completes.
        checkMerStatusApi();//将商户认证状态保存
    }

    /**
     * 响应手机back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key down event is handled: it starts the same status query as the
        // button, finishes this screen at once and consumes the key. onClick ignores its view, so
        // passing null is fine.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onClick(null);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询商户认证状态
     */
    private void checkMerStatusApi() {
        showProgressDialog();

        String method = ApiUtil.get_mer_status_url;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(method, params,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));

                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();

                        if(response != null) {
                            MerStatusModel model = new Gson().fromJson(response, MerStatusModel.class);
                            if(model != null) {
                                // Only a successful header updates and saves merStatus; a failed
                                // header returns before the navigation below.
                                if(model.getHeader().getSucceed()) {
                                    UserData userData = UserData.getUserDataInSP();
                                    userData.setMerStatus(model.getBody().getStatus());
                                    userData.saveUserInfo();
                                } else {
                                    Toast.makeText(mContext, model.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        // Reached after saving, or when the response or the parsed model is null;
                        // opens home, closes the activities tracked by AllUtils and then this one.
                        goActivity(HomeActivity.class);
                        AllUtils.finishActivity();
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        OkHttpClientManager.cancel(ApiUtil.get_mer_status_url);
    }
}
