/*
 * Binds a bank card. Once the card number reaches 14 characters, or the keyboard action fires, it
 * is sent to a bank-name lookup. The answer fills the bank label and sets cardType, which the rest
 * of the screen depends on. For the debit-card type, the credit section is hidden and saving sends
 * only the card and phone. Otherwise, the validity field is checked and sent, plus the repayment
 * day and lead days when the reminder switch is on. Saving validates in a fixed order, posts to
 * the add-card endpoint, and on success returns RESULT_OK and closes.
 */
package com.albeza.albeza_shop.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AddBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_cardNo;
    private EditText et_phone;
    private EditText et_Date;
    private EditText et_dayCount;
    private EditText et_useful;
    private ImageView mTogBtnIv;
    private LeftRightText lrt_bankName;
    private LinearLayout ll_creditWarn;
    private LinearLayout ll_isCredit;
    /**
     * Card type text from the last successful lookup; it is null before any lookup or after a
     * failed one, which the save path treats as a non-debit card.
     */
    private String cardType;

    @Override
    protected void initView() {
        et_cardNo = getViewById(R.id.et_card_no);
        et_phone = getViewById(R.id.et_phone);
        et_Date = getViewById(R.id.et_refund_date);
        et_dayCount = getViewById(R.id.et_day_count);
        et_useful = getViewById(R.id.et_useful);
        lrt_bankName = getViewById(R.id.lrt_bank_name);
        ll_creditWarn = getViewById(R.id.ll_credit_warn);
        ll_isCredit = getViewById(R.id.ll_is_credit);
        // The image's selected state serves as the reminder switch; onClick toggles it and both
        // validation and addCreditCardApi read it.
        mTogBtnIv = (ImageView) getViewById(R.id.mTogBtn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bind;
    }

    @Override
    protected void eventOnClick() {
        mTogBtnIv.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_save, this);
        setViewOnclickListener(R.id.et_refund_date, this);
        setViewOnclickListener(R.id.et_day_count, this);

        et_cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit at 14 characters or more. Typing a 19-digit number sends a
                // lookup at each length from 14 to 19, six in all.
                if (et_cardNo.getText().toString().trim().length() >= 14) {
                    getBankNameApi();
                }
            }
        });

        et_cardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor carry out its default action as well.
                getBankNameApi();
                return false;
            }
        });

        // A card number passed in the extras is prefilled. setText also fires the watcher above,
        // so a number of 14 or more characters sends a lookup from there as well as from this
        // call.
        if(bundle != null && bundle.containsKey("card_no")){
            et_cardNo.setText(bundle.getString("card_no"));
            getBankNameApi();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                // Checks stop at the first failure and show a single toast.
                if (TextUtils.isEmpty(et_cardNo.getText().toString())) {
                    showToast("请输入卡号");
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    showToast("请输入预留手机号");
                } else if (!ABRegUtil.isRegiest(et_phone.getText().toString(),"^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                } else {
                    // Debit cards skip the validity and reminder checks, matching the smaller
                    // request built in addCreditCardApi.
                    if ("借记卡".equals(cardType)) {
                        addCreditCardApi();
                    } else {
                        if (TextUtils.isEmpty(et_useful.getText().toString())) {
                            showToast("请输入有效期");
                        } else if (et_useful.getText().toString().trim().length() != 4) {
                            showToast("有效期必须为4为数字");
                        } else {
                            if (mTogBtnIv.isSelected()) {
                                if (TextUtils.isEmpty(et_Date.getText().toString())) {
                                    showToast("请选择还款日期");
                                } else if (TextUtils.isEmpty(et_dayCount.getText().toString())) {
                                    showToast("请选择提前天数");
                                } else {
                                    addCreditCardApi();
                                }
                            } else {
                                addCreditCardApi();
                            }
                        }
                    }

                }
                break;
            case R.id.et_refund_date:
                ABAppUtil.hideSoftInput(mContext);
                showTimePickerView();
                break;
            case R.id.et_day_count:
                ABAppUtil.hideSoftInput(mContext);
                showDayPickerView();
                break;
            case R.id.mTogBtn:
                // This one toggle keeps the visible reminder section and the flag used by
                // validation and the request in step.
                mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
                if (mTogBtnIv.isSelected()) {
                    ll_creditWarn.setVisibility(View.VISIBLE);
                } else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void showTimePickerView() {
        OptionsPickerView pickerView = new OptionsPickerView<>(mContext);
        final ArrayList<String> days = new ArrayList<>();
        // Options run from "1" to "31". The picker returns a zero-based index, so index 0 puts "1"
        // in the field.
        for (int i = 0; i < 31; i++) {
            days.add(i + 1 + "");
        }
        pickerView.setPicker(days);
        pickerView.setLabels("日");
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                et_Date.setText(days.get(options1));
            }
        });
        pickerView.show();
    }

    private void showDayPickerView() {
        OptionsPickerView pickerView = new OptionsPickerView<>(mContext);
        final ArrayList<String> days = new ArrayList<>();
        // Lead days run from "1" to "20", mapped from the index the same way.
        for (int i = 0; i < 20; i++) {
            days.add(i + 1 + "");
        }
        pickerView.setPicker(days);
        pickerView.setLabels("天");
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                et_dayCount.setText(days.get(options1));
            }
        });
        pickerView.show();
    }

    /**
     * 获取银行卡相关信息
     */
    private void getBankNameApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("accountNo", et_cardNo.getText().toString());
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_name_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // No progress dialog is shown for the lookup, and a network error only shows a
                // toast, leaving cardType and the label as they were.
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(final String response) {
                dismissProgressDialog();
                LogUtils.d("getBankNameApi : response = " + response);
                try {
                    final Gson gson = new Gson();
                    final JsonHeader headerJson = gson.fromJson(response, JsonHeader.class);

                    // Gson reads only the header to test success; the body fields are then read
                    // with org.json, and a missing field throws into the catch below.
                    if (headerJson.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject bodyObj = object.getJSONObject("body");
                        // The label shows bank name and card type joined by a hyphen, e.g. a bank
                        // name plus "-" plus the type text.
                        lrt_bankName.setRightText(bodyObj.getString("bankName") + "-" + bodyObj.getString("cardType"));
                        cardType = bodyObj.getString("cardType");
                        if ("借记卡".equals(cardType)) {
                            ll_isCredit.setVisibility(View.GONE);
                        } else {
                            ll_isCredit.setVisibility(View.VISIBLE);
                        }
                        bodyObj.getString("bankCode");
                    } else {
                        // After a failed lookup, cardType is cleared, so a later save treats the
                        // card as non-debit and asks for the validity field.
                        cardType = null;
                        ll_isCredit.setVisibility(View.GONE);
                        showToast(headerJson.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_name_url);
    }

    /**
     * 添加信用卡
     */
    private void addCreditCardApi() {
        // The dialog is closed in both the error and the response callback.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The merchant number comes from the user data stored in shared preferences.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", et_cardNo.getText().toString());
        params.put("mobile", et_phone.getText().toString());
        // Non-debit cards, including a null cardType, always send effectiveDate and warnSwitch.
        // With "1", repaymentDate and warnDay are added; with "0", neither is sent.
        if (!"借记卡".equals(cardType)) {
            if (mTogBtnIv.isSelected()) {
                params.put("warnSwitch", "1");
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("repaymentDate", et_Date.getText().toString());
                params.put("warnDay", et_dayCount.getText().toString());
            } else {
                params.put("effectiveDate", et_useful.getText().toString());
                params.put("warnSwitch", "0");
            }
        }
        OkHttpClientManager.postAsyn(ApiUtil.add_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(final String response) {
                dismissProgressDialog();
                LogUtils.d("addCreditCardApi : response = " + response);
                try {
                    final Gson gson = new Gson();
                    final JsonHeader headerJson = gson.fromJson(response, JsonHeader.class);
                    // The server message is shown whether or not the call succeeded.
                    showToast(headerJson.getHeader().getErrMsg());
                    if (headerJson.getHeader().getSucceed()) {
                        // RESULT_OK tells the calling screen that a card was added, before this
                        // screen closes.
                        AddBindActivity.this.setResult(RESULT_OK);
                        AddBindActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.add_credit_card_url);
    }
}
