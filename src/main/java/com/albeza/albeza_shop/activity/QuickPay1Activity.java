/*
 * Runs the first step of the quick card payment: it loads the merchant's bound credit cards, lets
 * the user pick one, and then moves on to the next payment step. initView copies the amount,
 * settlement method, gather code, channel code and rate from the incoming bundle and starts an
 * asynchronous card fetch. When the fetch returns, the result is filtered into cardInfos and
 * selectCard picks a default. The picker, the confirm button and both request builders all share
 * the index option into that list. On confirm, the WF_ZQ channel asks the server for a payment URL
 * and opens it in WebViewActivity; every other channel needs a CVV2 and hands the card data to
 * QuickPayPwdActivity.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *快捷页面
 */
public class QuickPay1Activity extends BaseActivity implements View.OnClickListener {

    private EditText et_cvv2;
    private LeftRightText lrt_phone;
    /**
     * All five values are read once from the incoming bundle in initView and are sent unchanged in
     * later requests and bundles.
     */
    private String amount, settleMent, gatherCode, channelCode, rateValue;
    private RelativeLayout rlayoutCvv2;
    private ImageView iv_bankIcon;
    private TextView tv_bankName;
    /**
     * Index into cardInfos of the card in use. It is set by selectCard and by the picker, and read
     * on confirm, in putQuickParams and in reqPreFastPayByFront. It stays 0 until a choice is
     * made.
     */
    private int option;
    /**
     * Holds only the cards that have a non-empty effective date. The list is cleared and refilled
     * on each successful fetch.
     */
    private List<CreditCardInfo> cardInfos;
    private LeftRightText lrt_payAmount;


    protected void initView() {
        rlayoutCvv2 = getViewById(R.id.rlayout_cvv2);
        lrt_payAmount = getViewById(R.id.lrt_pay_amount);
        lrt_phone = getViewById(R.id.lrt_phone);
        iv_bankIcon = getViewById(R.id.iv_bank_icon);
        tv_bankName = getViewById(R.id.tv_bank_name);
        et_cvv2 = getViewById(R.id.et_cvv2);
        cardInfos = new ArrayList<>();
        // These keys must be in the bundle that started this screen; a missing key leaves the
        // field null.
        amount = bundle.getString("amount");
        settleMent = bundle.getString("settleMent");
        gatherCode = bundle.getString("gatherCode");
        channelCode = bundle.getString("channelCode");
        rateValue = bundle.getString("rateValue");
        // For example, amount "100" is shown as "100元".
        lrt_payAmount.setRightText(amount + "元");
        //WF_ZQ 通道不需要输入CVV2
        if (TextUtils.equals("WF_ZQ", channelCode)) {
            rlayoutCvv2.setVisibility(View.GONE);
        }
        // The request is asynchronous, so cardInfos stays empty until the response arrives, and
        // until then confirm only shows the bind-card toast.
        getAllCreditCardApi();
    }

    protected void eventOnClick() {
        setViewOnclickListener(R.id.rl_pay_card, this);
        setViewOnclickListener(R.id.tv_add_card, this);
        setViewOnclickListener(R.id.btn_confirm, this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_pay_card:
                showCardPickerView();
                break;
            case R.id.tv_add_card:
                // Request code 5 is the one onActivityResult watches, so returning with RESULT_OK
                // reloads the card list.
                goActivityForResult(AddBindActivity.class, bundle, 5);
                break;
            case R.id.btn_confirm:
                // This guard keeps cardInfos.get(option) below from running on an empty list.
                if (cardInfos.size() < 1) {
                    showToast("请先绑定银行卡");
                    return;
                }
                //WF_ZQ 通道
                if (TextUtils.equals("WF_ZQ", channelCode)) {
                    // This branch returns before the CVV2 check, matching the hidden CVV2 row for
                    // this channel.
                    reqPreFastPayByFront();
                    return;
                }
                if (TextUtils.isEmpty(et_cvv2.getText().toString())) {
                    showToast("请输入CVV2码");
                    return;
                }
                // The activity's bundle is replaced, so the original extras such as card_no are
                // gone after this point. A later selectCard then falls back to the first card.
                bundle = new Bundle();
                bundle.putString("amount", amount);
                // putQuickParams returns a HashMap, which is Serializable, so the whole request
                // map travels inside the bundle.
                bundle.putSerializable("params", putQuickParams());
                bundle.putString("expireDate", cardInfos.get(option).getEffective_date());
                bundle.putString("cvv", et_cvv2.getText().toString());
                bundle.putString("preMobile", lrt_phone.getRighText());
                bundle.putString("rateValue", rateValue);
                // Request code 4 has no case in onActivityResult, so nothing here reacts to the
                // password screen's result.
                goActivityForResult(QuickPayPwdActivity.class, bundle, 4);
                break;
        }

    }

    /**
     * 组装参数
     */
    private HashMap<String, String> putQuickParams() {
        // The cast only works if ApiUtil.getParams actually returns a HashMap; any other Map type
        // throws ClassCastException here.
        HashMap<String, String> params = (HashMap<String, String>) ApiUtil.getParams();
        params.put("gatherCode", gatherCode);
        params.put("settlementMethod", settleMent);
        params.put("amount", amount);
        params.put("accountNo", cardInfos.get(option).getAccount_no());
        params.put("expireDate", cardInfos.get(option).getEffective_date());
        params.put("cvv", et_cvv2.getText().toString());
        params.put("preMobile", lrt_phone.getRighText());
        return params;
    }

    /**
     * 选择卡
     */
    private void showCardPickerView() {
        // With no cards, tapping the card row does nothing.
        if (cardInfos.size() < 1) {
            return;
        }
        OptionsPickerView optionsPickerView = new OptionsPickerView(mContext);
        final ArrayList<String> datas = new ArrayList<String>();
        for (CreditCardInfo cardInfo : cardInfos) {
            // Builds labels like "Bank(1234)" from the last four characters of the account number,
            // so account numbers shorter than four characters throw here.
            String bankAndNo = cardInfo.getBank_name() + "(" +
                    cardInfo.getAccount_no().substring(cardInfo.getAccount_no().length() - 4) + ")";
            datas.add(bankAndNo);
        }
        optionsPickerView.setPicker(datas);
        optionsPickerView.setCyclic(false);
        // Only the first picker column is used. datas was built by walking cardInfos in order, so
        // options1 indexes both lists alike.
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            public void onOptionsSelect(int options1, int options2, int options3) {
                option = options1;
                tv_bankName.setText(datas.get(options1));
                lrt_phone.setRightText(cardInfos.get(options1).getMobile());
                iv_bankIcon.setImageResource(CardTools.getBankIconById(cardInfos.get(options1).getBank_code()));
            }
        });
        optionsPickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return is handled, and only request code 5 triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5://添加卡
                    getAllCreditCardApi();
                    break;
            }
        }
    }


    /**
     * Shows the chosen card's name, last four digits, phone and bank icon. The card whose account
     * number equals the bundle's card_no is chosen, otherwise the first card. With duplicate
     * matches the last one wins, because the loop keeps overwriting optioncard. If the list is
     * empty, the phone row is hidden.
     */
    private void selectCard() {
        if (cardInfos.size() > 0) {
            lrt_phone.setVisibility(View.VISIBLE);
            int optioncard = 0;
            //选择默认卡或者指定卡
            for (int i = 0; i < cardInfos.size(); i++) {
                if (bundle != null && bundle.containsKey("card_no")) {
                    String card_no = bundle.getString("card_no");
                    if (card_no.equals(cardInfos.get(i).getAccount_no())) {
                        optioncard = i;
                    }
                }
            }
            String account_no = cardInfos.get(optioncard).getAccount_no();
            tv_bankName.setText(cardInfos.get(optioncard).getBank_name() + "(" +
                    account_no.substring(account_no.length() - 4) + ")");
            lrt_phone.setRightText(cardInfos.get(optioncard).getMobile());
            iv_bankIcon.setImageResource(CardTools.getBankIconById(cardInfos.get(optioncard).getBank_code()));
            // Syncs option with the displayed card so that confirm sends the same card the user
            // sees.
            option = optioncard;
        } else {
            lrt_phone.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the merchant number to the credit-card endpoint and refreshes cardInfos and the
     * displayed card from the response.
     */
    private void getAllCreditCardApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_credit_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getAllCreditCardApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    // The header is checked first. The body array is then pulled out with org.json
                    // and re-serialised, so that Gson can parse it through the TypeToken as a
                    // typed list.
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        String bodyJson = jsonObject.getJSONArray("body").toString();

                        /**
                         * gson 解析集合
                         */
                        Type listType = new TypeToken<ArrayList<CreditCardInfo>>() {
                        }.getType();
                        List<CreditCardInfo> cardInfoList = gson.fromJson(bodyJson, listType);

                        // Clearing first means repeated fetches, such as after adding a card,
                        // don't stack duplicate entries.
                        cardInfos.clear();
                        for (CreditCardInfo cardInfo : cardInfoList) {
                            //不显示没有有效期的卡
                            if (!TextUtils.isEmpty(cardInfo.getEffective_date())) {
                                cardInfos.add(cardInfo);
                            }
                        }
                        // Runs even when every card was filtered out, so the phone row is hidden
                        // in that case.
                        selectCard();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }

            }
        }, ApiUtil.get_credit_card_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求快捷支付地址并打开网页
     */
    private void reqPreFastPayByFront() {
        // The progress dialog is dismissed in both the error and the response callbacks.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settlementMethod", settleMent);
        params.put("amount", amount);
        // Uses the card at option, so the request goes out with whichever card was last selected.
        params.put("accountNo", cardInfos.get(option).getAccount_no());
        params.put("gatherCode", gatherCode);
        params.put("rateValue", rateValue);
        OkHttpClientManager.postAsyn(ApiUtil.preFastPayByFront_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                LogUtils.d("preFastPayByFront_url : response = " + response);
                JSONObject jsonObject;
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObjectAll = new JSONObject(response);
                        jsonObject = jsonObjectAll.getJSONObject("body");
                        // Stays null if the body has no urlPay, and WebViewActivity is then opened
                        // with a null url.
                        String urlPay = null;
                        if (jsonObject.has("urlPay")) {
                            urlPay = jsonObject.getString("urlPay");
                        }
                        // This replaces the activity's bundle again, dropping the original extras.
                        bundle = new Bundle();
                        bundle.putString("url", urlPay);
                        bundle.putString("title", getString(R.string.quick_pay));
                        goActivity(WebViewActivity.class, bundle);
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay;
    }


}
