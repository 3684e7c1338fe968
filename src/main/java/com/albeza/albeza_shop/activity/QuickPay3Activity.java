/*
 * Shows the outcome of a quick payment and lets the user re-query it while it is pending. initView
 * reads quick_status, quick_amount and quick_explain from the bundle and passes the status to
 * initStatus, which switches the icon, text, amount row and refresh button. The refresh button
 * posts the order id to the query endpoint, maps the returned resultCode to a status and calls
 * initStatus again. The hardware back key is swallowed, so the title bar's right button is the way
 * out.
 */
package com.albeza.albeza_shop.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易结果页面
 *
 */
public class QuickPay3Activity extends BaseActivity {
    private ImageView iv_payStatus;
    private TextView tv_payStatus, tv_statusExplain;
    private LinearLayout ll_amount;
    private LeftRightText lrt_amount;
    private Button btn_refresh;

    /**
     * Set from the bundle at start and overwritten by refresh results, so initStatus always
     * renders the latest amount and explanation.
     */
    private String status, explain;
    private String amount;
    private TitleBar titleBar;


    protected void initView() {
        titleBar=getViewById(R.id.titleBar);
        iv_payStatus = getViewById(R.id.iv_pay_status);
        tv_payStatus = getViewById(R.id.tv_status);
        tv_statusExplain = getViewById(R.id.tv_status_explain);
        ll_amount = getViewById(R.id.ll_amount);
        lrt_amount = getViewById(R.id.lrt_amount);
        btn_refresh = getViewById(R.id.btn_refresh);
        // If there is no bundle, initStatus never runs and the layout keeps its default look.
        if (bundle != null) {
            status = bundle.getString("quick_status");
            amount = bundle.getString("quick_amount");
            explain = bundle.getString("quick_explain");
            initStatus(status);
        }

    }
    /**
     * Any value other than SUCCESS or LOADING, including null, is rendered as a failure using the
     * explain text.
     */
    private void initStatus(String tem) {
        if ("SUCCESS".equals(tem)) {
            tv_payStatus.setText("收款成功");
            iv_payStatus.setImageResource(R.drawable.img_succeed);
            ll_amount.setVisibility(View.VISIBLE);
            lrt_amount.setRightText(amount + "元");
            tv_statusExplain.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
        } else if ("LOADING".equals(tem)) {
            tv_payStatus.setText("交易处理中...");
            iv_payStatus.setImageResource(R.drawable.trading_img);
            tv_statusExplain.setText("交易正在处理，请稍等片刻后查看交易记录");
            ll_amount.setVisibility(View.GONE);
            // LOADING is the only state that shows the refresh button.
            btn_refresh.setVisibility(View.VISIBLE);
        } else {//失败
            tv_payStatus.setText("收款失败");
            iv_payStatus.setImageResource(R.drawable.ic_trade_fail);
            tv_statusExplain.setText(explain);
            btn_refresh.setVisibility(View.GONE);
            ll_amount.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
        }

    }

    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick(View v) {
              finish();
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              queryQuickPayUrl();
            }
        });
    }
    private void queryQuickPayUrl() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        // The order id comes from the bundle that QuickPay2Activity always fills, even on failure.
        params.put("orderNo", bundle.getString("orderId"));
        OkHttpClientManager.postAsyn(ApiUtil.query_quick_pay_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                JSONObject jsonObject;
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObjectAll = new JSONObject(response);
                        jsonObject = jsonObjectAll.getJSONObject("body");
                     String   resultCode = jsonObject.getString("resultCode");
                        // resultCode "0" is a success and reads amount from the body, "2" is a
                        // failure and reads resMsg, and "3" is still processing. Any other code
                        // leaves the screen as it was.
                        if("0".equals(resultCode)){
                            amount = jsonObject.getString("amount");
                            initStatus("SUCCESS");
                         }
                        else if("2".equals(resultCode)){
                            explain = jsonObject.getString("resMsg");
                            // Any string other than SUCCESS or LOADING reaches the failure branch,
                            // so this shows the failed state with resMsg.
                            initStatus("失败");
                        }
                        else if("3".equals(resultCode)){
                            initStatus("LOADING");
                        }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the user cannot return to the verification
        // screen that was already closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay_3;
    }


}
