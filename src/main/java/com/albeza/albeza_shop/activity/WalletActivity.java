/*
 * Shows the merchant's wallet balance, which arrives first in the launch bundle as "money_sum" and
 * is refreshed from the shop index endpoint on every onResume. A balance of zero or less greys out
 * the withdrawal item in initView. The item's click handler checks the balance again before it
 * posts the settle request, and a successful reply opens TXActivity. The title bar's right button
 * opens TXRecordActivity. Both screens receive the balance string held in moneySum, which all
 * handlers share.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

public class WalletActivity extends BaseActivity {

    private TitleBar titleBar;
    private HorizontalItemView hv_tixian;
    private TextView tv_balance;
    /**
     * Holds the balance as a string. The click handlers pass it to Float.parseFloat, so it must
     * stay numeric once the trailing character has been stripped.
     */
    private String moneySum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        hv_tixian = (HorizontalItemView) getViewById(R.id.hv_tixian);
        tv_balance = (TextView) getViewById(R.id.tv_balance);
        moneySum = bundle.getString("money_sum");
        // The label shows the raw bundle value, before any trailing character is removed below.
        tv_balance.setText(moneySum+"元");

        // If moneySum ends with a non-digit, that last character is dropped; "12.50" stays as is.
        // moneySum must not be null or empty here.
        if(!Character.isDigit(moneySum.charAt(moneySum.length()-1))){
            moneySum = moneySum.substring(0,moneySum.length()-1);
        }
        // For example "0.00" parses to 0 and greys the item. This styling is applied only here, so
        // a later refresh in shopIndexApi neither greys nor restores the item. A non-numeric
        // string throws NumberFormatException at this point.
        if (Float.parseFloat(moneySum)<=0) {
            hv_tixian.setLeftIcon(getResources().getDrawable(R.drawable.tixian_can_not_img));
            hv_tixian.setLeftTextColor(getResources().getColor(R.color.gray_text_color_3));
        }
    }

    @Override
    protected void eventOnClick() {

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the inherited bundle field, so a later successful withdrawal writes
                // money_sum into this new Bundle instead of the launch extras.
                bundle = new Bundle();
                bundle.putString("money_sum",moneySum);
                goActivity(TXRecordActivity.class,bundle);
            }
        });

        hv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current moneySum, which shopIndexApi may have replaced since the item
                // was styled.
                if(Float.parseFloat(moneySum)<=0){
                    showToast("暂无可提现金额");
                }else {
                    txSettleMoneyApi();
                }
            }
        });

    }

    /**
     * Posts fixed account-query fields plus the app number and merchant number, and on success
     * replaces moneySum and the label with the server's serviceNum.
     */
    private void shopIndexApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // userId and merchantNo both carry the stored merchant number. txSettleMoneyApi sends the
        // same fixed account fields, and adds mobile but not appNo.
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo",UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");

        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    ShopIndexModel model = gson.fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = model.getHeader();
                    // On a failed header the message is shown and the previous balance stays on
                    // screen.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    ShopIndexModel.BodyEntity body = model.getBody();
                    // moneySum and the label are kept when the server value is empty.
                    String serviceNum = body.getServiceNum();
                    if(!TextUtils.isEmpty(serviceNum)) {
                        moneySum = serviceNum;
                        tv_balance.setText(moneySum + "元");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from the withdrawal or record screens
        // reloads the balance.
        shopIndexApi();
    }

    /**
     * 提现
     */
    private void txSettleMoneyApi() {
        // No amount is sent; the request only checks the success flag, and on success moves to
        // TXActivity carrying the current moneySum.
        showProgressDialog("请求数据中");

        Map<String, String> params = ApiUtil.getParams();
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountType", "M");
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobile", UserData.getUserDataInSP().getPhone());

        OkHttpClientManager.postAsyn(ApiUtil.tx_settle_money_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("wallet : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    } else {
                        // Writes into the inherited bundle field, replacing any money_sum it
                        // already holds, before that bundle is handed to goActivity.
                        bundle.putString("money_sum", moneySum);
                        goActivity(TXActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.tx_settle_money_url);
    }

}
