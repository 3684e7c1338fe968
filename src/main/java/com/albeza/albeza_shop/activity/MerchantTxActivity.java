/*
 * Lets a merchant withdraw from the wallet balance: it shows the withdrawable balance, recomputes
 * the fee and net payout as the amount is typed, checks the amount and posts the withdrawal. The
 * balance and rate info arrive as intent extras, which initView reads before calling setRate.
 * eventOnClick wires the input watcher and the buttons. The confirm button runs showPayPwd, which
 * calls txCommitApi only once every check passes. setRate writes the fee field that showPayPwd
 * later compares against, and withdrawalsRules can replace txRateInfo and the bank label with data
 * from the server.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RateUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超级钱包 --》 提现
 */
public class MerchantTxActivity extends BaseActivity implements TitleBar.RightBtnOnClickListener, View.OnClickListener {
    /**
     * Withdrawable balance from the "balance" extra; the all button copies it into the input, and
     * showPayPwd refuses amounts above it once it is rounded to two decimals.
     */
    private String balance;
    private TitleBar titleBar;
    private EditText editText;
    private TextView bankNoTv, allTv, feeTv;
    private Button confirmBtn;
    /**
     * Last fee string from setRate, with two decimals; when no valid amount is typed it holds the
     * single minimum amount instead, and showPayPwd requires the amount to exceed whatever it
     * holds.
     */
    private String fee;
    /**
     * Starts as the launching intent and is replaced by the result intent after a successful
     * withdrawal.
     */
    private Intent intent;
    /**
     * Rate rules from the "tx_rate_info" extra; withdrawalsRules can replace them with the
     * server's serviceRate.
     */
    private TXRateInfo txRateInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_tixian;
    }

    @Override
    protected void initView() {
        balance = getIntent().getStringExtra("balance");
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        editText = (EditText) getViewById(R.id.et_mer_tx);
        bankNoTv = (TextView) getViewById(R.id.tv_mer_tx_bankName);
        allTv = (TextView) getViewById(R.id.tv_mer_tx_all);
        feeTv = (TextView) getViewById(R.id.tv_mer_tx_fee);
        confirmBtn = (Button) getViewById(R.id.btn_bind);

        intent = getIntent();
        //获取可提现金额
        bankNoTv.setText(String.format(getResources().getString(R.string.super_withdraw_amount), MathUtil.twoNumber(balance)));

        txRateInfo = (TXRateInfo) intent.getSerializableExtra("tx_rate_info");    //提现费率
        setRate();  //设置费率
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(this);
        allTv.setOnClickListener(this);
        // The watcher allows at most one dot and two decimals and never a leading dot; a rejected
        // edit restores temp2, the last accepted text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Last accepted input text, set only after an edit passes every check.
            String temp2;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = editText.getText().toString();
                if(temp.length()==1) {
                    // A lone "." is cleared; any other single character falls through and is
                    // accepted.
                    if(temp.substring(0).equals(".")) {
                        editText.setText("");
                    }
                } else {
                    int posDot = 0;
                    int posLen = 0;
                    boolean flag = false;
                    for (int i=0; i<temp.length(); i++) {
                        if(temp.substring(i,i+1).equals(".")) {
                            // A leading dot is dropped and the cursor moved to the end; setText
                            // fires this watcher again, so the shortened text is checked and
                            // accepted on that pass.
                            if(i==0) {
                                String temp1 = temp.substring(1);
                                editText.setText(temp1);
                                editText.setSelection(temp1.length());
                                return;
                            }
                            // posLen counts from the first dot onward, the dot included, so
                            // "1.234" gives 4 and is rejected while "1.23" gives 3 and is kept.
                            posDot +=1;
                            flag = true;
                        }
                        if(flag) {
                            posLen +=1;
                        }
                    }
                    // A second dot, as in "1.2.", restores temp2.
                    if(posDot>=2) {
                        editText.setText(temp2);
                        editText.setSelection(temp2.length());
                        return;
                    }
                    if(posLen>3) {
                        editText.setText(temp2);
                        editText.setSelection(temp2.length());
                        return;
                    }
                }
                // Only an accepted edit reaches here, so the fee text always follows accepted
                // input.
                temp2 = temp ;
                setRate();
            }
        });
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Fetches the bank and rate rules: on success the label becomes "name(last four digits)",
     * txRateInfo is rebuilt from body.serviceRate with its single minimum taken from
     * body.singleMinAmount. The fee text picks up the new rates on the next setRate call. A
     * JSONException keeps whatever was set before it.
     */
    public void withdrawalsRules() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                if (!jsonHeader.getHeader().getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                } else {
                    try {
                        JSONObject object = new JSONObject(response).getJSONObject("body");
                        String bankno = object.getString("bankNo");
                        // Only the last four characters of the card number are shown, as
                        // "bankName(last four)"; a shorter number is shown whole.
                        String bankNo = bankno.length() > 4
                                ? bankno.substring(bankno.length() - 4, bankno.length()) : bankno;
                        String bankName = object.getString("bankName");
                        bankNoTv.setText(bankName + "(" + bankNo + ")");

                        String object1 = object.getJSONObject("serviceRate").toString();
                        txRateInfo = gson.fromJson(object1, TXRateInfo.class);
                        txRateInfo.setSingleMinAmount(BigDecimal.valueOf(object.getDouble("singleMinAmount")));
                        System.out.println("txRateInfo.getSingleMinAmount()="+txRateInfo.getSingleMinAmount());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 设置提现费率
     */
    private void setRate() {
        // With a numeric amount and rate info, the fee comes from RateUtils.txRate, is rounded to
        // two decimals and subtracted from the amount to give the payout; otherwise the text shows
        // the single minimum amount.
        String amount = editText.getText().toString();
        String feeText;
        if (!TextUtils.isEmpty(amount) && MathUtil.isDouble(amount) && txRateInfo != null) {//有输入金额
            BigDecimal bdAmount = new BigDecimal(Double.parseDouble(amount));
            BigDecimal bdFoo = RateUtils.txRate(txRateInfo, bdAmount);
            fee = MathUtil.twoNumber(bdFoo.toString());

            // Payout is amount minus fee, floored at zero: if txRate gives 2 for amount "100" the
            // text shows 2.0 and 98.0, and for amount "1" with the same fee it shows 2.0 and 0.0.
            Float f = Float.valueOf(MathUtil.subtract(amount, fee));
            if (Float.valueOf(MathUtil.subtract(amount, fee)) < 0) {
                f = 0f;
            }

            feeText = bdFoo != null ?
                    getString(R.string.mer_tx_tips, Float.valueOf(fee), f) :
                    getString(R.string.mer_tx_tips, 0.0d, 0.0d);

        } else {//没有输入金额
            // With no usable amount, fee takes the single minimum amount, so showPayPwd's fee
            // check then compares against that minimum.
            BigDecimal bdFoo = txRateInfo.getSingleMinAmount();
            fee = MathUtil.twoNumber(bdFoo.toString());
            feeText = bdFoo != null ?
                    String.format(getResources().getString(R.string.mer_tx_tips_two), Float.valueOf(fee)) : String.format(getResources().getString(R.string.mer_tx_tips_two), 0.0d);
        }
        feeTv.setText(feeText);
    }

    /**
     * 判断输入的金额是否合理
     */
    private void showPayPwd() {
        // Checks run in order and stop at the first failure: format, zero, not above the fee, not
        // above the balance, not below the single minimum; e.g. balance "50" with input "60" fails
        // the fourth check.
        if (!MoneyTools.isAmount(editText.getText().toString())) {
            showToast("请输入正确提现金额");
        } else if (Double.parseDouble(editText.getText().toString()) == 0) {
            showToast("提现金额不可为0");
        } else if (!TextUtils.isEmpty(fee) && Double.parseDouble(editText.getText().toString()) <= Double.parseDouble(fee)) {
            showToast("提现金额小于手续费");
        } else if (Double.parseDouble(MathUtil.twoNumber(balance)) < Double.parseDouble(editText.getText().toString())) {
            showToast("超出本次可提现金额");
        }else if(Double.parseDouble(""+txRateInfo.getSingleMinAmount()) > Double.parseDouble(editText.getText().toString())) {
            showToast("提现金额必须大于最小提现金额"+txRateInfo.getSingleMinAmount()+"元");
        } else {
            txCommitApi();
        }
    }

    /**
     * 提交提现申请
     */
    private void txCommitApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The input text is sent exactly as typed.
        params.put("settleAmount", editText.getText().toString());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.super_push_cash, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                Gson gson = new Gson();
                JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                // With a null header only the dialog is dismissed.
                if (jsonHeader != null) {
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    } else {
                        // Success toasts the header message too, then returns RESULT_OK with tag
                        // "my_merchant" to the caller and closes.
                        showToast(jsonHeader.getHeader().getErrMsg());
                        intent = new Intent();
                        intent.putExtra("tag", "my_merchant");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mer_tx_all:
                // setText triggers the watcher, which already runs setRate once before this
                // explicit call.
                editText.setText(balance);
                setRate();
                break;
            case R.id.btn_bind:
                showPayPwd();
                break;
            case R.id.tv_right:
                // The title bar's right button opens the withdrawal records.
                goActivity(MerTXRecordActivity.class);
                break;
        }
    }

}
