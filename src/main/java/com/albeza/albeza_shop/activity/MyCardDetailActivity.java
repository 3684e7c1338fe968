/*
 * Shows one card passed in from the list screen and lets the user edit its repayment warning or
 * unbind it. initView fills the read-only rows from the CreditCardInfo, hides the credit section
 * for cards without an effective date, and preloads date and dayCount from the stored warning. The
 * screen opens read-only. The first tap on the save button sets canUpdate and enables the toggle;
 * only after that do the date and day pickers open, and a second tap validates the values and
 * calls updateCreditCard. The title bar's right button unbinds the card through delCreditCardApi,
 * and a successful update or unbind finishes the activity.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

/**
 * 信用卡详情
 */
public class MyCardDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Edit-mode gate. onClick flips it once from false to true on the first save tap, and nothing
     * sets it back.
     */
    private boolean canUpdate = false; //设置为false是不可编辑，true是可编辑

    private TitleBar titleBar;
    //除了改动以为没有变化的文本
    private LeftRightText lrt_cardNo, lrt_phone, lrt_bankName;

    private EditText et_Date, et_dayCount;
    private LeftRightText lrt_useful;

    private ImageView mTogBtnIv;
    private Button mBtnSave;
    /**
     * Bare numbers sent to the server, kept apart from the field text, which carries the 日 and 天
     * suffixes. Both stay null until they are loaded from the card or picked.
     */
    private String date, dayCount;

    private LinearLayout ll_creditWarn, ll_isCredit;
    private CreditCardInfo cardInfo; //需要传递过来的数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        lrt_cardNo = getViewById(R.id.lrt_card_no);
        lrt_phone = getViewById(R.id.lrt_phone);
        et_Date = getViewById(R.id.et_refund_date);
        et_dayCount = getViewById(R.id.et_day_count);
        lrt_useful = getViewById(R.id.lrt_useful);
        lrt_bankName = getViewById(R.id.lrt_bank_name);
        ll_creditWarn = getViewById(R.id.ll_credit_warn);
        ll_isCredit = getViewById(R.id.ll_is_credit); //根据是否有useful，判断是否是信用卡
        mTogBtnIv = getViewById(R.id.mTogBtn);
        mBtnSave = getViewById(R.id.btn_save);

        // Reads the card stored under "card_content" by MyCardActivity's item click; the lines
        // below need this extra to be present.
        cardInfo = (CreditCardInfo) bundle.getSerializable("card_content");

        lrt_cardNo.setRightText(CardTools.hideCardNumWithStar(cardInfo.getAccount_no()));
        lrt_phone.setRightText(cardInfo.getMobile());
        lrt_bankName.setRightText(cardInfo.getBank_name());
        // The warning section starts hidden. It is shown only when the card's warning is already
        // on or the user turns the toggle on.
        ll_creditWarn.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cardInfo.getEffective_date())) {
            ll_isCredit.setVisibility(View.GONE);
        } else {
            lrt_useful.setRightText(cardInfo.getEffective_date());

            // The warning state is on only for the string "1"; any other value, including null,
            // leaves the toggle off and date and dayCount unset.
            if ("1".equals(cardInfo.getWarn_switch())) {
                mTogBtnIv.setSelected(true);
                ll_creditWarn.setVisibility(View.VISIBLE);

                String repaymentDate = cardInfo.getRepayment_date();
                // Keeps the text between 月 and the last character. For example, "3月15日" gives
                // indexOf 1, so substring(2, 4) yields "15". Without 月, indexOf is -1 and the
                // start becomes 0, so "15日" also yields "15".
                date = repaymentDate.substring(repaymentDate.indexOf("月") + 1, repaymentDate.length() - 1);
                // With 月 present the month is dropped and the field shows "15日"; otherwise the
                // stored text is shown unchanged.
                if (repaymentDate.contains("月"))
                    et_Date.setText(date + "日");
                else
                    et_Date.setText(repaymentDate);

                // warn_day becomes the stored lead time: "3" is shown as "3天" and sent back
                // unchanged if the user does not pick again.
                dayCount = cardInfo.getWarn_day();
                et_dayCount.setText(dayCount + "天");
            } else {
                mTogBtnIv.setSelected(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        // The title bar button is relabelled here with the unbind text.
        titleBar.setRightText(mContext.getString(R.string.credit_card_unbind));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog(mContext)
                        .setMessage(getString(R.string.dialog_unbind_ward))
                        .setNegativeButton(getString(R.string.dialog_unbind_cancle_btn), null)
                        .setPositiveButton(getString(R.string.dialog_unbind_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delCreditCardApi(cardInfo.getAccount_no());
                            }
                        }).show();
            }
        });
        mTogBtnIv.setOnClickListener(this);
        // Both fields are click targets, but onClick ignores taps on them until canUpdate is true.
        setViewOnclickListener(R.id.et_refund_date, this);
        setViewOnclickListener(R.id.et_day_count, this);
        mBtnSave.setOnClickListener(this);

        // The toggle starts disabled so the warning cannot be switched before edit mode; the first
        // save tap enables it.
        mTogBtnIv.setEnabled(false);
    }

    private void showTimePickerView() {
        OptionsPickerView pvCustomOptions = new OptionsPickerView<String>(mContext);
        final ArrayList<String> days = new ArrayList<>();
        // Offers days 1 to 31. The picker reports a zero-based index, so options1 = 14 selects
        // "15".
        for (int i = 0; i < 31; i++) {
            days.add((i + 1) + "");
        }
        pvCustomOptions.setPicker(days);
        pvCustomOptions.setLabels("日");
        pvCustomOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                date = days.get(options1);
                et_Date.setText(date + "日");
            }
        });
        pvCustomOptions.show();
    }

    private void showDayPickerView() {
        OptionsPickerView pvCustomOptions = new OptionsPickerView<String>(mContext);
        final ArrayList<String> days = new ArrayList<>();
        // Offers lead times of 1 to 20 days; options1 = 2 selects "3".
        for (int i = 0; i < 20; i++) {
            days.add((i + 1) + "");
        }
        pvCustomOptions.setPicker(days);
        pvCustomOptions.setLabels("天");
        pvCustomOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                dayCount = days.get(options1);
                et_dayCount.setText(dayCount + "天");
            }
        });
        pvCustomOptions.show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTogBtn://设置为选中或者不选中的状态
                // Flips the toggle and shows or hides the warning section to match; values picked
                // earlier for date and dayCount are kept while the section is hidden.
                mTogBtnIv.setSelected(!mTogBtnIv.isSelected());
                if (mTogBtnIv.isSelected()) {
                    ll_creditWarn.setVisibility(View.VISIBLE);
                } else {
                    ll_creditWarn.setVisibility(View.GONE);
                }
                break;
            case R.id.et_refund_date:
                if (canUpdate) {
                    // Hides the keyboard before showing the picker, because the tap lands on an
                    // EditText.
                    ABAppUtil.hideSoftInput(mContext);
                    showTimePickerView();
                }
                break;
            case R.id.et_day_count:
                if (canUpdate) {
                    ABAppUtil.hideSoftInput(mContext);
                    showDayPickerView();
                }
                break;
            case R.id.btn_save:
                if (!canUpdate) {
                    // The first tap only switches to edit mode and relabels the button with the
                    // save text; nothing is sent.
                    canUpdate = true;
                    mTogBtnIv.setEnabled(true);
                    mBtnSave.setText(getString(R.string.save));
                } else {
                    //判空
                    if (mTogBtnIv.isSelected()) {
                        if (TextUtils.isEmpty(date)) {
                            showToast("请选择还款日期");
                            return;
                        }
                        if (TextUtils.isEmpty(dayCount)) {
                            showToast("请选择提前天数");
                            return;
                        }
                    }

                    updateCreditCard();
                }
                break;
        }
    }

    //修改预警信息
    public void updateCreditCard() {
        //判空
        String cardNo = cardInfo.getAccount_no();

        // An empty card number stops here, before the progress dialog is shown.
        if (TextUtils.isEmpty(cardNo)) {
            showToast("获取卡信息失败");
            return;
        }

        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", cardNo);
        // The switch is sent as "1" or "0". repaymentDate and warnDay are added only when the
        // warning is on, so switching it off sends just the switch.
        params.put("warnSwitch", mTogBtnIv.isSelected() ? "1" : "0");

        if (mTogBtnIv.isSelected()) {
            params.put("repaymentDate", date); //还款日期，几号
            params.put("warnDay", dayCount); //预警提前天数
        }

        OkHttpClientManager.postAsyn(ApiUtil.update_credit_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                try {
                    dismissProgressDialog();
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    //获取到后台提示信息，弹出提示框
                    showToast(header.getHeader().getErrMsg());

                    if (header.getHeader().getSucceed()) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * 删除信用卡接口
     */
    private void delCreditCardApi(String cardNo) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", cardNo);
        OkHttpClientManager.postAsyn(ApiUtil.del_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        // After success the screen closes; MyCardActivity reloads its list in
                        // onResume, so the unbound card disappears there.
                        showToast(getString(R.string.credit_card_unbind_success));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.del_credit_card_url);
    }
}
