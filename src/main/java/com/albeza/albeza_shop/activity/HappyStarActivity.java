/*
 * Fetches the merchant's progress in a target-amount activity and draws it as labelled lines, a
 * frozen amount, a progress bar and a status image. Each reply is handled in onResponse: the
 * status string "2" to "5" picks the bar image and the progress. It also decides whether the
 * withdrawal button is enabled, which happens only for "3". Both initView and onResume call
 * getReachStatusApi, so the page is fetched again whenever it returns to the foreground. The
 * withdrawal click passes froMoney and cashServiceId, which the last reply stored, to the
 * withdrawal screen.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.HappySendInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.NumProgressBar;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.squareup.okhttp.Request;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 开心星座页
 */

public class HappyStarActivity extends BaseActivity implements View.OnClickListener {
    private NumProgressBar numPb = null;
    Bundle bundle = null;
    private TextView reachTv, actIntroTV, taskAmountTv, agreementTv, froMoneyTv;
    private ImageView statusIv;
    private Button txBtn;
    /**
     * Stays 0 until a reply with status "3" sets it; that branch is the only place it is assigned.
     */
    private int cashServiceId;
    /**
     * The frozen amount from the last successful reply, shown on screen and forwarded on
     * withdrawal.
     */
    private double froMoney;
    private HappySendInfo.Body body;

    @Override
    protected void initView() {
        froMoneyTv = getViewById(R.id.tv_frozen_money);
        statusIv = getViewById(R.id.iv_status_bar);
        reachTv = getViewById(R.id.tv_reach_progress);
        actIntroTV = getViewById(R.id.tv_activity_introduce);
        taskAmountTv = getViewById(R.id.tv_task_amount);
        agreementTv = getViewById(R.id.tv_agreement);
        numPb = getViewById(R.id.progressBar_reach);
        txBtn = getViewById(R.id.btn_withdrawals);
        getReachStatusApi();
    }

    @Override
    protected void eventOnClick() {
        txBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_happy_star;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdrawals://提现
                // A fresh Bundle is made for each click, so extras from an earlier click never
                // carry over.
                bundle = new Bundle();
                // The double is sent as text, for example 12.5 becomes "12.5" and 12 becomes
                // "12.0".
                bundle.putString("frozen_money", String.valueOf(froMoney));
                // The text of an int is never empty, so the id is always put, as "0" when no
                // status-3 reply has arrived.
                if (!TextUtils.isEmpty(String.valueOf(cashServiceId))) {
                    bundle.putString("cashServiceId", String.valueOf(cashServiceId));
                }
                goActivity(HappyTixianActivity.class, bundle);
                break;
            case R.id.tv_agreement://点击协议
                bundle = new Bundle();
                // The agreement page is opened in the web view under the "url" key.
                bundle.putString("url", ApiUtil.happy_send_agreement);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                break;
        }
    }

    public void getReachStatusApi() {
        Map<String, String> map = ApiUtil.getParams();

        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send,
                map, new OkHttpClientManager.ResultCallback<HappySendInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast(getString(R.string.network_err));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(HappySendInfo happySendInfo) {
                        dismissProgressDialog();
                        String twoStr = "2";
                        String threeStr = "3";
                        String fourStr = "4";
                        String fiveStr = "5";
                        // On failure the method returns before any view changes, so the screen
                        // keeps the last good values.
                        if (!happySendInfo.getHeader().getSucceed()) {
                            showToast(happySendInfo.getHeader().getErrMsg());
                            return;
                        }
                        LogUtils.d(" happySend : onResponse = " + happySendInfo.getBody().getActivitiesText());
                        body = happySendInfo.getBody();
                        // Each label prefix is exactly five characters, four characters plus a
                        // full-width colon, which is what the 0 to 5 spans below rely on.
                        SpannableStringBuilder reachSS = new SpannableStringBuilder("达成进度：" + body.getReachProgressText());
                        SpannableStringBuilder actIntroSS = new SpannableStringBuilder("活动介绍：" + body.getActivitiesText());
                        SpannableStringBuilder timeIntroSS = new SpannableStringBuilder("活动期限：" + body.getStartTime() + " 至 " + body.getEndTime());
                        SpannableStringBuilder taskAmountSS = new SpannableStringBuilder("任务金额：" + body.getTargetAmout() + "元");
                        ForegroundColorSpan fcsGray = new ForegroundColorSpan(getResources().getColor(R.color.gray_text_color_4));
                        // SPAN_EXCLUSIVE_EXCLUSIVE greys characters 0 to 4 only, so the value
                        // after the colon keeps the view's own colour.
                        reachSS.setSpan(fcsGray, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        actIntroSS.setSpan(fcsGray, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        timeIntroSS.setSpan(fcsGray, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        taskAmountSS.setSpan(fcsGray, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //获取冻结金额
                        froMoney = body.getPrice();
                        // Plain double concatenation, so an amount of 12 shows as "12.0元".
                        froMoneyTv.setText(froMoney + "元");
                        reachTv.setText(reachSS);
                        actIntroTV.setText(actIntroSS);
                        taskAmountTv.setText(taskAmountSS);
                        String status = body.getStatus();

                        // String.equals on the constants is null-safe. A null or unknown status
                        // matches no branch and leaves the image, bar and button as they were.
                        if (twoStr.equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_1);
                            txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                            //计算百分比
                            if (body.getTransTotal() == 0) {//完成进度为0时
                                numPb.setProgress(0);
                            } else {//完成进度不为0	时
                                LogUtils.d(" Math : onResponse = " + (body.getTransTotal() / body.getTargetAmout()));
                                // The completed share of the target is scaled to a percent and
                                // rounded half up, so a ratio of 0.456 gives 45.6 and the bar
                                // shows 46.
                                BigDecimal bigDecimal = new BigDecimal((body.getTransTotal() / body.getTargetAmout())  * 100d).setScale(0, BigDecimal.ROUND_HALF_UP);
                                numPb.setProgress(bigDecimal.intValue());
                            }
                            // While the task is in progress the button is both greyed and
                            // disabled, so clicks cannot reach the withdrawal screen.
                            txBtn.setEnabled(false);
                        } else if (threeStr.equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_2);
                            txBtn.setBackgroundResource(R.drawable.next_btn_bg_select);
                            // Storing the id here is what lets the withdrawal click pass a real
                            // service id instead of 0.
                            cashServiceId = body.getCashServiceId();

                            // Status "3" always shows a full bar, whatever the transaction total
                            // is.
                            numPb.setProgress(100);
                            txBtn.setEnabled(true);
                        } else if (fourStr.equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_3);
                            txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                            numPb.setProgress(100);
                            txBtn.setEnabled(false);
                        } else if (fiveStr.equals(status)) {
                            statusIv.setBackgroundResource(R.drawable.status_bar_4);
                            if (body.getTransTotal() == 0) {
                                numPb.setProgress(0);
                            } else {
                                BigDecimal bigDecimal = new BigDecimal((body.getTransTotal() / body.getTargetAmout())  * 100d).setScale(0, BigDecimal.ROUND_HALF_UP);
                                numPb.setProgress(bigDecimal.intValue());
                            }
                            txBtn.setBackgroundResource(R.drawable.btn_gray_dis);
                            txBtn.setEnabled(false);
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests again on each resume, so values such as status and frozen amount update after
        // returning from the withdrawal screen.
        getReachStatusApi();
    }
}
