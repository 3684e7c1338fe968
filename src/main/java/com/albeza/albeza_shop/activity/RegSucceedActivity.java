/*
 * Logs a freshly registered user in and then sends them on to the next screen. Both buttons run
 * the same login request and differ only in the iscomeing flag, which picks the destination. A
 * successful login fills the UserData singleton and saves it. A second request about the
 * merchant's customer feature then stores a preference, opens HomeActivity or IntoRegActivity and
 * finishes this screen.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.LoginModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

public class RegSucceedActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_go, btn_perfect;
    private TitleBar titleBar;
    /**
     * Set on each click and read only after both network calls have finished. A second tap before
     * then changes where the user lands.
     */
    private boolean iscomeing = false;
    /**
     * Sent as the login password. Bundle.getString yields null if the u_mm key is absent, which
     * replaces this empty default.
     */
    private String u_mm = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_succeed;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.title_bar);
        btn_go = getViewById(R.id.btn_go);
        btn_perfect = getViewById(R.id.btn_perfect);
        u_mm = bundle.getString("u_mm");
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without logging in, so no user data is saved.
                ScreenSwitch.finish(mContext);
            }
        });
        btn_go.setOnClickListener(this);
        btn_perfect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 进入,直接登录
            case R.id.btn_go:
                // True routes to HomeActivity once the customer check completes.
                iscomeing = true;
                loginApi();
                break;
            // 完善商家,直接登录
            case R.id.btn_perfect:
                // False routes to IntoRegActivity instead.
                iscomeing = false;
                loginApi();
                break;
        }
    }

    /**
     * 登录接口
     */
    private void loginApi() {
        Map<String, String> params = ApiUtil.getParams();
        // The phone is read through getUserDataInSP, while the response below writes into
        // UserData.getInstance.
        params.put("mobile", UserData.getUserDataInSP().getPhone());
        params.put("password", u_mm);
        params.put("device_id", JPushInterface.getRegistrationID(mContext));
        params.put("device_type", "1");
        // Dismissed in both callbacks. On success the chained request shows its own dialog.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.login_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("login  onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                // 响应中含有登录凭证，不写入日志
                LogUtils.d("login : onResponse");
                dismissProgressDialog();
                Gson gson = new Gson();
                LoginModel loginModel = gson.fromJson(response, LoginModel.class);
                // A failed login shows the server's message and stops here without navigating, so
                // the user can tap either button again.
                if (!loginModel.getHeader().getSucceed()) {
                    showToast(loginModel.getHeader().getErrMsg());
                    return;
                }
                LoginModel.BodyEntity user = loginModel.getBody();
                // Copies the response body field by field into the shared UserData instance.
                // Screens opened later read these values, so this must finish before navigation.
                UserData userData = UserData.getInstance();
                userData.setUserId(user.getUser_id());
                userData.setUserName(user.getUser_name());
                userData.setMerchantName(user.getMerchantName());
                userData.setPhone(user.getMobilephone());
                userData.setMerStatus(user.getMerStatus());
                // The entity_id becomes the merchant number that isShowCustomerApi sends next.
                userData.setMerchantNo(user.getEntity_id());
                userData.setManage(user.getManage());
                userData.setBp_type(user.getBp_type());
                userData.setPay_pwd(user.isPay_pwd());
                userData.setShowSuperPush(user.getShowSuperPush());
                userData.setRecommendedSource(user.getRecommendedSource());
                userData.setSuperPushBpId(user.getSuperPushBpId());
                userData.setAgentNo(user.getAgentNo());
                userData.setParentNode(user.getParentNode());
                userData.setSuperPushMsg(user.getSuperPushMsg());
                userData.setShowMyCard(user.getShowMyCard());
                userData.setAgentControl(user.getAgentControl());
                userData.setNewFlag(user.getNewFlag());
                userData.setPerAgent(user.getPerAgent());
                userData.setHpId(user.getHpId());
                userData.setUserCode(user.getUserCode());
                userData.setAlly(user.getAlly());
                userData.setRiskControl(user.getRiskControl());
                userData.setAnswerControl(user.getAnswerControl());
                userData.setToken(loginModel.getHeader().getErrMsg());
                userData.setAuthCode(loginModel.getBody().getAuthCode());
                userData.setShowSurveyMenu(user.isShowSurveyMenu());
                userData.setShowSurveyRedDot(user.isShowSurveyRedDot());
                userData.setBusinessNo(user.getBusinessNo());
                userData.setVipScoreKey(user.getVipScoreKey());
                userData.setShowVipScore(user.getShowVipScore());
                userData.setIsReexamineTip(user.getIsReexamineTip());
                userData.setReexamineTipMsg(user.getReexamineTipMsg());
                userData.setOcrFailNumber(user.getOcrFailNumber());
                userData.setShowLocation(user.getShowLocation());
                // Stores the phone under its own "phone" preference key, apart from the full
                // record saved below.
                PreferenceUtils.saveParam("phone", userData.getPhone());

                // Persists the user before the customer check, so the data is stored even if that
                // request fails and no navigation happens.
                userData.saveUserInfo();
                isShowCustomerApi();
            }
        }, ApiUtil.login_url);
    }

    /**
     * 查询是否显示客户功能，然后进入下一页
     */
    private void isShowCustomerApi() {
        Map<String, String> params = ApiUtil.getParams();
        // Depends on the merchant number set during login, which is why this runs only from the
        // login success path.
        params.put("merchantNo", UserData.getInstance().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_customer_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject header = object.getJSONObject("header");
                            // Only the exact text "true" counts as success. Any other value stores
                            // false. A missing header or succeed key throws and falls to the catch
                            // below.
                            boolean success = "true".equals(header.getString("succeed"));
                            if (success) {
                                // Records whether the customer feature should be shown. The login
                                // flow continues either way.
                                PreferenceUtils.saveParam("customerkey", true);
                            } else {
                                PreferenceUtils.saveParam("customerkey", false);
                            }
                            // Uses the choice made when the button was tapped. Example: tapping
                            // btn_perfect leaves iscomeing false, which opens IntoRegActivity.
                            if (iscomeing) {
                                goActivity(HomeActivity.class);
                            } else {
                                goActivity(IntoRegActivity.class);
                            }
                            // Removes this screen after starting the next one, so Back does not
                            // return to the registration-success page.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.show_customer_url);
    }
}
