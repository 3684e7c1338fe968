/*
 * Shows the merchant's recharge screen: a list of recharge offers loaded by selectCollectionRecord
 * and a balance figure loaded by getRechargeCount. Both requests post the merchant number from the
 * stored user data. Each parses a response whose header carries a success flag and an error
 * message, with the payload under "body". eventOnClick starts both requests, and onResume repeats
 * the balance request each time the screen comes back to the front. The two record rows open the
 * buy and sell screens, and the explain label opens a dialog. onDestroy cancels both requests.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeAlertDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 充值首页
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter holds Recharge items. ll_empty is shown when the adapter is empty. id_swipe_ly
     * is the list container shown in its place.
     */
    protected ListView listView;
    RechargeAdapter rebateAdapter;
    LinearLayout ll_empty;
    LinearLayout id_swipe_ly;
    /**
     * Animates to the money value returned by getRechargeCount.
     */
    private AnimationTextView moneyTv;

    @Override
    protected void initView() {
        rebateAdapter = new RechargeAdapter(mContext);
        ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
        listView = (ListView) getViewById(R.id.listView);
        id_swipe_ly = (LinearLayout) getViewById(R.id.id_swipe_ly);
        // The adapter is attached before any request runs, so items added later appear without
        // setting it again.
        listView.setAdapter(rebateAdapter);
        moneyTv = (AnimationTextView) getViewById(R.id.tv_rebate_money);

        getViewById(R.id.layout_gmjl).setOnClickListener(this);
        getViewById(R.id.layout_dkjl).setOnClickListener(this);
        getViewById(R.id.tv_explain).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }


    /**
     * Starts the offer list and the balance requests. The balance request also runs from onResume,
     * so it is refreshed after returning from the buy or sell screens.
     */
    @Override
    protected void eventOnClick() {
        selectCollectionRecord();
        getRechargeCount();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gmjl:
                goActivity(RechargeBuyActivity.class);
                break;
            case R.id.layout_dkjl:
                goActivity(RechargeSellActivity.class);
                break;
            case R.id.tv_explain:
                new RechargeAlertDialog(mContext).show();
                break;

        }
    }


    /**
     * 查询充值金额
     */
    private void getRechargeCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        // onError is empty. A failed balance request shows nothing and leaves the previous figure
        // in place.
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonHeader mJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (mJsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonOB = new JSONObject(response).getJSONObject("body");
                        // The double is narrowed to float, which drops precision on large amounts.
                        // For example, 1234567.89 becomes 1234567.875.
                        float money = (float) jsonOB.getDouble("money");
                        moneyTv.setTextAnimation(money);
                    } else {
                        showToast(mJsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // Any parse failure shows the generic data error, including a missing body, a
                    // missing money field or a null header.
                    showToast(getString(R.string.data_exception));
                }
            }
        });
    }

    /**
     * 查询充值券列表
     */
    private void selectCollectionRecord() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        // Only the list request shows the progress dialog, and both of its callbacks dismiss it.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // On a network error the empty view is shown only if nothing was loaded before.
                // id_swipe_ly keeps its current visibility.
                if (rebateAdapter.getCount() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    JsonHeader mJsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (mJsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonOB = new JSONObject(response);
                        JSONArray arr = jsonOB.getJSONArray("body");
                        // Here "body" is an array, unlike the balance response where it is an
                        // object. The TypeToken keeps the element type so Gson builds Recharge
                        // objects.
                        ArrayList<Recharge> mList = gson.fromJson(arr.toString(), new TypeToken<ArrayList<Recharge>>() {
                        }.getType());
                        // Items are appended. An empty array leaves the count as it was, which the
                        // check below then uses.
                        rebateAdapter.addAll(mList);
                        if (rebateAdapter.getCount() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            id_swipe_ly.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            id_swipe_ly.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A server-reported failure only shows its message and leaves the
                        // visibility as it was.
                        showToast(mJsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    // A parse failure applies the same empty-or-list rule without a toast.
                    if (rebateAdapter.getCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        id_swipe_ly.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        id_swipe_ly.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests, passing the same URL constants they were posted with.
        OkHttpClientManager.cancel(ApiUtil.get_rechargeCouponList);
        OkHttpClientManager.cancel(ApiUtil.get_rechargecount);
    }


    @Override
    protected void onResume() {
        super.onResume();
        getRechargeCount();
    }
}
