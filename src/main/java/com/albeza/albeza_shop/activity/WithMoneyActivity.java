/*
 * Withdraws balance to the user's bank card. The screen takes the available balance from the
 * launching bundle and fetches the card, the per-withdrawal limits and the service-rate info from
 * the server. It recalculates the charge and the amount actually received whenever the amount
 * field changes. Pressing withdraw checks the typed amount against the balance, the received
 * amount and the fetched limits before posting. On success the amount is recorded through
 * ProfitUtil, a local broadcast is sent, and the screen closes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithMoneyActivity extends BaseActivity implements View.OnClickListener {
    EditText et_tx;
    String balance;// 总余额
    double max;// 总余额
    /**
     * Both limits stay 0.00 until getWithdrawalsApi succeeds. Before that, any positive amount
     * passes the minimum check but fails the upper-limit check, since 0.00 < amount.
     */
    double singleMinAmount = 0.00;// 最低提现金额
    double singleCountAmount = 0.00;// 单笔提现金额上限
    String money;// 提现金额
    private TXRateInfo txRateInfo;
    /**
     * Despite its name, this holds the typed amount minus the service charge, i.e. what reaches
     * the card, as set by setRate. It is "0.00" whenever no charge could be worked out.
     */
    private String fee = "0.00";// 实际到账金额

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withmoney;
    }

    @Override
    protected void initView() {
        balance = bundle.getString("balance");// 总余额
        max = Double.valueOf(balance);// 总余额
        et_tx = getViewById(R.id.et_tx);
        getViewById(R.id.tv_tx).setOnClickListener(this);
        getViewById(R.id.btn_tx).setOnClickListener(this);
    }

    @Override
    protected void eventOnClick() {
        et_tx.setHint("可提现" + MathUtil.twoNumber(balance) + "元");

        // The fetch starts before the watcher is attached. Its callback runs setRate on whatever
        // text is already there, so the figures catch up once the rate info arrives.
        getWithdrawalsApi();

        et_tx.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRate(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tx:
                // Filling the field fires the text watcher, so fee is recalculated for the full
                // balance. The cursor is then moved to the end.
                et_tx.setText(MathUtil.twoNumber(balance));
                et_tx.setSelection(et_tx.getText().toString().trim().length());
                break;
            case R.id.btn_tx:
                try {
                    String amountText = et_tx.getText().toString().trim();
                    if (TextUtils.isEmpty(amountText)) {
                        showToast(getString(R.string.withmoney_msg));
                        return;
                    }
                    // Text such as "00.5" is rejected with the same message as empty input, while
                    // "0.5" goes on to the checks below.
                    if (amountText.startsWith("00")) {
                        showToast(getString(R.string.withmoney_msg));
                        return;
                    }
                    // Text that Double.valueOf can't parse throws and lands in the catch, which
                    // shows the "enter a correct amount" toast.
                    double amount = Double.valueOf(amountText);// 提现金额
                    double arrivalAmount = Double.valueOf(fee);// 提现到账金额
                    // Only the first failing check is reported, in this order: over balance,
                    // non-positive received amount, below minimum, above maximum. Example: with
                    // balance 50 and minimum 10, typing 5 with a charge of 1 gives fee 4.00. That
                    // passes the first two checks and stops at the minimum.
                    if (amount > max) {
                        showToast("余额不足");
                    } else if (arrivalAmount <= 0) {
                        showToast("提现到账金额需大于0元");
                    } else if (singleMinAmount > amount) {
                        showToast("最小提现金额为" + MathUtil.twoNumber(singleMinAmount) + "元");
                    } else if (singleCountAmount < amount) {
                        showToast("超出服务限额");
                    } else {
                        getProfitWithMoney();
                    }
                } catch (Exception e) {
                    showToast("请输入正确的提现金额");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 云电宝提现
     */
    private void getProfitWithMoney() {
        showProgressDialog();
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The field is read again and kept in money, so the success callback records exactly the
        // amount that was sent.
        money = et_tx.getText().toString().trim();
        params.put("settleAmount", money);
        OkHttpClientManager.postAsyn(ApiUtil.cloudCash, params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("onResponse = " + response);
                        dismissProgressDialog();
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            // The server's message is shown on success and on failure alike.
                            showToast(jsonHeader.getHeader().getErrMsg());
                            if (jsonHeader.getHeader().getSucceed()) {
                                // The amount is stored locally first. The broadcast then reaches
                                // any receiver registered in this process for that action.
                                ProfitUtil.change(money);// 本地存储
                                // 发送一个无序广播
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.profit"));
                                finish();
                            }
                        } catch (Exception e) {
                            showToast(getString(R.string.exception_getdata));
                            e.printStackTrace();
                        }
                    }
                }, ApiUtil.cloudCash);
    }

    /**
     * 获取手续费
     */
    private void getWithdrawalsApi() {
        showProgressDialog();
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.happySendWithdrawals, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "profitListApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        // The body is read key by key with org.json. A missing key throws
                        // JSONException and goes to the catch below.
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        String bankName = body.getString("bankName");// 银行名称
                        String bankNo = body.getString("bankNo");// 银行卡号
                        singleMinAmount = body.getDouble("singleMinAmount");//最低提现金额     单位元
                        singleCountAmount = body.getDouble("singleCountAmount");//单笔提现金额上限   单位元
                        // Only the last four digits are shown; e.g. a card ending 1234 under bank
                        // B becomes "B(1234)". A number shorter than four characters makes
                        // substring throw, and the catch handles it.
                        String bankInfo = bankName + "(" + bankNo.substring(bankNo.length() - 4, bankNo.length()) + ")";
                        setText(R.id.tv_txyhk, bankInfo);
                        // 服务费率信息
                        String Serrate = body.getJSONObject("serviceRate").toString();
                        txRateInfo = gson.fromJson(Serrate, TXRateInfo.class);
                        // This recomputes for text typed before the rate info existed.
                        setRate(et_tx.getText().toString());
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跟着金额变化，费率变化
     *
     * @param textViewText
     */
    private void setRate(String textViewText) {
        // An empty field or a lone "." resets fee to "0.00", so the submit check on arrivalAmount
        // <= 0 rejects it.
        if (TextUtils.isEmpty(textViewText)) {
            fee = "0.00";
            setText(R.id.tv_sxf, (MathUtil.twoNumber("0.00") + "元"));
            setText(R.id.tv_sjdzje, (MathUtil.twoNumber("0.00") + "元"));
        } else {
            if (textViewText.equals(".")) {
                fee = "0.00";
                setText(R.id.tv_sxf, (MathUtil.twoNumber("0.00") + "元"));
                setText(R.id.tv_sjdzje, (MathUtil.twoNumber("0.00") + "元"));
            } else {
                // new BigDecimal(double) keeps the exact binary value of the double, which is why
                // every result passes through MathUtil.twoNumber before display.
                BigDecimal txEntryMoney = new BigDecimal(Double.parseDouble(textViewText));
                BigDecimal txChar = RateUtils.txRate(txRateInfo, txEntryMoney);
                if (txChar != null) {
                    // fee is the amount minus the charge. For example, 100 with a charge of 0.60
                    // gives twoNumber("99.40") in tv_sjdzje, while tv_sxf shows the charge.
                    fee = MathUtil.twoNumber((txEntryMoney.subtract(txChar)).toString());
                    setText(R.id.tv_sxf, (MathUtil.twoNumber(txChar.toString()) + "元"));
                    setText(R.id.tv_sjdzje, (fee + "元"));
                } else {
                    fee = "0.00";
                    setText(R.id.tv_sxf, (MathUtil.twoNumber("0.00") + "元"));
                    setText(R.id.tv_sjdzje, (MathUtil.twoNumber("0.00") + "元"));
                }
            }
        }
    }

}
