/*
 * Shows the merchant's bound cards, keeping only those with an effective date, and lets the user
 * open one, quick-pay with it or delete it. onResume calls getAllCreditCardApi each time the
 * screen returns. That call posts the merchant number, parses the reply and hands the filtered,
 * sorted list to the adapter through setDatas. A long press stores the row in option and opens
 * CreditPopActivity for a result; onActivityResult then reads the returned operate value and uses
 * option to find the card again. Deletion goes through a confirm dialog to delCreditCardApi, and a
 * successful delete reloads the whole list.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CreditCardAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的信用卡列表
 */
public class MyCardActivity extends BaseActivity {
    private TitleBar titleBar;
    private ListView lv_creditCard;

    private CreditCardAdapter adapter; //信用卡列表的适配器
    /**
     * Position of the last long-pressed row. onActivityResult and the delete dialog read it later
     * to find the card the popup was opened for, so it has to be set before CreditPopActivity
     * starts.
     */
    private int option;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunf_alert;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        lv_creditCard = getViewById(R.id.lv_credit_card);
        // The adapter starts empty; rows appear only after getAllCreditCardApi gets a successful
        // reply.
        adapter = new CreditCardAdapter(mContext);

        lv_creditCard.setAdapter(adapter);
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(AddBindActivity.class);
            }
        });

        //点击列表,进入信用卡详情
        lv_creditCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bundle = new Bundle();
                // Passes the whole CreditCardInfo under "card_content", the key
                // MyCardDetailActivity reads in its initView; the cast requires the item type to
                // be Serializable.
                bundle.putSerializable("card_content", (Serializable) adapter.getDatas().get(position));
                goActivity(MyCardDetailActivity.class, bundle);
            }
        });

        //长按列表,出polpup菜单
        lv_creditCard.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                option = position;
                Intent intent = new Intent(mContext, CreditPopActivity.class);
                bundle = new Bundle();
                String effectiveDate = adapter.getDatas().get(position).getEffective_date();
                bundle.putString("card_no", adapter.getDatas().get(option).getAccount_no());
                // is_credit is true only when the card has a non-empty effective date, the same
                // test setDatas and the detail screen use to tell credit cards apart.
                bundle.putBoolean("is_credit", !TextUtils.isEmpty(effectiveDate));

                intent.putExtras(bundle);
                // Request code 0 is never checked in onActivityResult; only resultCode and the
                // operate extra decide what happens.
                startActivityForResult(intent, 0);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // data is read only after RESULT_OK; an operate value other than quick_pay or del_card
            // does nothing.
            String operate = data.getStringExtra("operate");
            if ("quick_pay".equals(operate)) { //快捷支付
                // Forwards all extras returned by the popup and adds the long-pressed card's
                // number as card_no before opening CardActivity.
                bundle = data.getExtras();
                bundle.putString("card_no",adapter.getDatas().get(option).getAccount_no());
                goActivity(CardActivity.class, bundle);
            } else if ("del_card".equals(operate)) { //删除该卡
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitles("提示");
                dialog.setMessage("您确定要删除该卡？");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card is looked up by option when the user confirms, not when the
                        // dialog opens.
                        delCreditCardApi(adapter.getDatas().get(option).getAccount_no());
                    }
                });
                dialog.show();
            }
        }
    }

    //筛选数据，仅保留有有效期的信用卡，排序后显示
    private void setDatas(List<CreditCardInfo> creditCards) {
        // Builds a new list instead of filtering in place, so the list parsed from the response
        // stays unchanged. For example, three cards, one of them with an empty effective date,
        // give two rows.
        List<CreditCardInfo> cardInfos = new ArrayList<CreditCardInfo>();
        for (CreditCardInfo info : creditCards) {
            if (!TextUtils.isEmpty(info.getEffective_date())) {
                cardInfos.add(info);
            }
        }
        // The order comes from CreditCardInfo's own compareTo; changing that method changes the
        // order of the list shown here.
        Collections.sort(cardInfos);
        adapter.setList(cardInfos);
    }

    /**
     * 获取用户绑定信用卡
     */
    private void getAllCreditCardApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The progress dialog is open while the request runs; onError and onResponse both dismiss
        // it first, so it closes on either outcome.
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_card_url, params, new OkHttpClientManager.ResultCallback<String>() {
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
                    // The response is parsed twice: first into JsonHeader to read the success flag
                    // and message, then as a raw JSONObject to pull out the body array.
                    if (!header.getHeader().getSucceed()) {
                        // On a server-side failure the old rows are cleared, so stale cards are
                        // not shown next to the error message.
                        adapter.removeAll();
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        JSONObject json = new JSONObject(response);
                        String credit = json.getJSONArray("body").toString();
                        // The body array is turned back into a string and passed to Gson with a
                        // TypeToken, so the CreditCardInfo element type survives erasure. A
                        // missing or non-array body throws and ends in the catch below.
                        Type type=new TypeToken<ArrayList<CreditCardInfo>>(){}.getType();
                        List<CreditCardInfo> cards=gson.fromJson(credit,type);
                        setDatas(cards);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.get_bank_card_url);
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
                    // A failed delete only shows the server message and leaves the list as it is;
                    // a successful one reloads the whole list instead of removing the row locally.
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                        getAllCreditCardApi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.del_credit_card_url);
    }

    /**
     * 移除预警
     */
    private void removeWarnApi(String cardNo) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", cardNo);
        OkHttpClientManager.postAsyn(ApiUtil.remove_credit_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("removeWarnApi : response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    if (!header.getHeader().getSucceed()) {
                        showToast(header.getHeader().getErrMsg());
                    } else {
                       getAllCreditCardApi();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.remove_credit_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so cards added in AddBindActivity or unbound in
        // MyCardDetailActivity show up when the user comes back.
        getAllCreditCardApi();
    }
}
