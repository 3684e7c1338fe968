/*
 * Withdraws a merchant's frozen balance for one service to the merchant's bank card. On start,
 * initView reads the service id from the launching intent and calls getWithdrawals. That call's
 * response shows the bank name with the card's last four characters, stores the fee-rate details
 * and the frozen amount, and calls setRate to show the fee and the net amount. A click starts
 * txCommitApi, which posts the user and merchant numbers and, on success, opens HomeActivity and
 * closes this screen. txRateInfo and moneySum are set only by the info response, so setRate relies
 * on that call having finished.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢乐送提现
 */
public class HappyTixianActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_money;
    private LeftRightText lrt_bankInfo;
    private LeftRightText lrt_rate;
    /**
     * Shows the amount left after the fee is taken off the entered amount.
     */
    private LeftRightText lrt_account_sum;
    /**
     * 提现
     */
    private Button btn_tx;

    private Intent intent;
    /**
     * 源数据中,直接的钱数
     */
    private String moneySum;

    /**
     * 手续费
     */
    private String fee;

    /**
     * 费率详情
     */
    private TXRateInfo txRateInfo;

    /**
     * Taken from the intent extra "cashServiceId" and sent as "serviceId" when the account details
     * are queried; null if the extra is absent.
     */
    private String cashServiceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_happy;
    }

    @Override
    protected void initView() {
        et_money = getViewById(R.id.et_money);
        lrt_bankInfo = getViewById(R.id.lrt_bank_name);
        lrt_rate = getViewById(R.id.lrt_rate);
        lrt_account_sum = getViewById(R.id.lrt_account_sum);
        btn_tx = getViewById(R.id.btn_tixian);

        intent = getIntent();
        cashServiceId = intent.getStringExtra("cashServiceId");
        // moneySum has not been assigned yet at this point, so the real amount only appears once
        // getWithdrawals' response arrives.
        et_money.setText(moneySum);

        // Runs after cashServiceId is read because the request sends it.
        getWithdrawals();
    }

    @Override
    protected void eventOnClick() {
        // The button is the only view given this listener, so onClick needs no check of which view
        // was clicked.
        btn_tx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        txCommitApi();
    }


    /**
     * 查询提现账户详情
     *
     * @params merchantNo 商户编号
     */
    public void getWithdrawals() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("serviceId", cashServiceId);

        // The dialog is dismissed in both onError and onResponse, so it never outlives the
        // request.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.happy_send_withdrawals_info,
                params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(" happySend : onResponse = " + response);

                        dismissProgressDialog();

                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            // On a failed header the server's message is shown, and the bank, rate
                            // and amount fields keep their earlier contents.
                            if (!jsonHeader.getHeader().getSucceed()) {
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }

                            // The response is parsed again by key; a missing key throws
                            // JSONException, which skips every later step, including the fee
                            // calculation.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject body = jsonObject.getJSONObject("body");
                            String bankName = body.getString("bankName");
                            String bankNo = body.getString("bankNo");

                            // Only the last four characters of the bank number are shown, e.g.
                            // "(1234)" after the bank name; a shorter bankNo is shown whole.
                            String lastFour = bankNo.length() > 4
                                    ? bankNo.substring(bankNo.length() - 4, bankNo.length()) : bankNo;
                            lrt_bankInfo.setRightText(bankName + "(" + lastFour + ")");

                            String s = body.getJSONObject("serviceRate").toString();
                            txRateInfo = gson.fromJson(s, TXRateInfo.class);
                            // The key name is kept exactly as the server sends it. An empty value
                            // leaves the amount field unchanged, but setRate still runs on
                            // whatever text the field holds.
                            moneySum = body.getString("frozenAmout");
                            if (!TextUtils.isEmpty(moneySum)) {
                                et_money.setText(moneySum);
                            }
                            //计算费率
                            setRate();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /***
     * 提现的网络请求
     */
    private void txCommitApi() {
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        // Only the user id and merchant number are posted; the amount and service id are not sent
        // with this request.
        OkHttpClientManager.postAsyn(ApiUtil.happy_send_withdrawals, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        // A duration of 1 is Toast.LENGTH_LONG.
                        Toast.makeText(
                                mContext,
                                mContext.getString(R.string.network_err), 1)
                                .show();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("欢乐送提现 : response = " + response);
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            if (!jsonHeader.getHeader().getSucceed()){
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }
                            // finish() removes this screen, so pressing back from HomeActivity
                            // does not return to a completed withdrawal.
                            goActivity(HomeActivity.class);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.exception_getdata),
                                    1).show();
                        }
                    }
                }, ApiUtil.tx_commit_val_url);
    }


    /***
     * 提现 , 设置费率计算
     */
    private void setRate() {
        // Called only from the info response, so later edits to the amount field do not update the
        // fee display.
        String trim = et_money.getText().toString();
        if (!TextUtils.isEmpty(trim)) {
            // Non-numeric text throws NumberFormatException. The double-based constructor keeps
            // the binary expansion, so "0.1" becomes 0.1000000000000000055511151231257827…
            BigDecimal decimal = new BigDecimal(Double.parseDouble(trim));
            BigDecimal rateBD = RateUtils.txRate(txRateInfo, decimal);
            // If RateUtils gives no fee, both lines show "0.00元" rather than a partial result.
            if (rateBD != null) {
                fee = MathUtil.twoNumber(rateBD.toString());
                lrt_rate.setRightText(fee + "元");
                // For example, an amount of "100" and a fee of 2 give decimal.subtract(rateBD) =
                // 98, which is passed to MathUtil.twoNumber before "元" is appended.
                lrt_account_sum.setRightText(MathUtil.twoNumber(decimal.subtract(rateBD).toString()) + "元");
            } else {
                lrt_rate.setRightText("0.00元");
                lrt_account_sum.setRightText("0.00元");
            }
        }
    }
}
