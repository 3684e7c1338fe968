/*
 * Shows the outcome of a payment from a result code, an amount and a result text passed in the
 * launching bundle, setting the title, icon, colour and visible sections from the code. Codes 1
 * and 4 show success, 2 and 5 show failure, and any other value, including 3, 6 and a missing
 * code, shows the exception layout with the result text in place of the transaction rows. One
 * button opens RecordActivity and then closes this screen; the other only closes it.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

public class PaymentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ImageView iv_pay_icon;
    private TextView tv_playtip;
    private TextView tv_transaction_amount;
    private TextView tv_transaction_detail;
    private LinearLayout ll_transaction;
    private Button btn_receive_note;
    private Button btn_finish;
    /**
     * Bundle keys that callers must use for the result code, the amount and the result text.
     */
    public static final String PAY_KEY = "key_pay";
    public static final String PAYAMOUNT_KEY = "key_payAmount";
    public static final String PAYRESULT_KEY = "key_payResult";
    //刷卡支付成功
    public static final int PAY_SUCCESS = 1;
    //刷卡支付失败
    public static final int PAY_FAILURE = 2;
    //刷卡支付异常
    public static final int PAY_EXPETION = 3;
    public static final int WECHAT_ALIPAY_PAY_SUCCESS = 4;
    public static final int WECHAT_ALIPAY_PAY_FAILURE = 5;
    public static final int WECHAT_ALIPAY_EXPETION = 6;
    /**
     * These defaults apply only when there is no bundle at all; payTag 0 then falls through to the
     * exception view.
     */
    private int payTag = 0;
    private String mPayAmount = "0.00";
    private String mPayresult = "";
    private LinearLayout ll_playdetail;
    private TextView tv_playexpetion;

    @Override
    protected void initView() {
        if (bundle != null) {
            // A missing code defaults to PAY_EXPETION, so an incomplete bundle shows the exception
            // view rather than success.
            payTag = bundle.getInt(PAY_KEY, PAY_EXPETION);
            mPayAmount = bundle.getString(PAYAMOUNT_KEY, "0.00");
            mPayresult = bundle.getString(PAYRESULT_KEY, "");
        }
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        iv_pay_icon = (ImageView) getViewById(R.id.iv_pay_icon);
        tv_playtip = (TextView) getViewById(R.id.tv_playtip);
        tv_transaction_amount = (TextView) getViewById(R.id.tv_transaction_amount);
        tv_transaction_detail = (TextView) getViewById(R.id.tv_transaction_detail);
        ll_transaction = (LinearLayout) getViewById(R.id.ll_transaction);
        ll_playdetail = (LinearLayout) getViewById(R.id.ll_playdetail);
        tv_playexpetion = (TextView) getViewById(R.id.tv_playexpetion);
        btn_receive_note = (Button) getViewById(R.id.btn_receive_note);
        btn_finish = (Button) getViewById(R.id.btn_finish);
        // Amount and detail are filled in before setInitView; the exception branch then hides both
        // rows.
        tv_transaction_amount.setText(mPayAmount);
        tv_transaction_detail.setText(mPayresult);
        setInitView(payTag);
    }

    private void setInitView(int payTag) {
        // The card and the other success code produce the same screen, kept as two separate
        // branches.
        if (payTag == WECHAT_ALIPAY_PAY_SUCCESS) {
            titleBar.setTitleText("收款成功");
            iv_pay_icon.setImageResource(R.mipmap.playsuccess);
            tv_playtip.setTextColor(getResColor(R.color.green_text_color));
            tv_playtip.setText("收款成功");
            tv_transaction_amount.setText(mPayAmount);
            tv_playexpetion.setVisibility(View.GONE);
        } else if (payTag == PAY_SUCCESS) {
            titleBar.setTitleText("收款成功");
            iv_pay_icon.setImageResource(R.mipmap.playsuccess);
            tv_playtip.setTextColor(getResColor(R.color.green_text_color));
            tv_playtip.setText("收款成功");
            tv_transaction_amount.setText(mPayAmount);
            tv_playexpetion.setVisibility(View.GONE);
        } else if (payTag == PAY_FAILURE || payTag == WECHAT_ALIPAY_PAY_FAILURE) {
            titleBar.setTitleText("收款失败");
            iv_pay_icon.setImageResource(R.mipmap.playfail);
            tv_playtip.setTextColor(getResColor(R.color.red_text_color));
            tv_playtip.setText("收款失败");
            tv_transaction_amount.setText(mPayAmount);
            tv_playexpetion.setVisibility(View.GONE);
        } else {
            titleBar.setTitleText("收款异常");
            iv_pay_icon.setImageResource(R.mipmap.playexception);
            tv_playtip.setTextColor(getResColor(R.color.griditems_text_color));
            ll_transaction.setVisibility(View.GONE);
            ll_playdetail.setVisibility(View.GONE);
            tv_playexpetion.setVisibility(View.VISIBLE);
            tv_playtip.setText("收款异常");
            // An empty result text keeps the layout's own text in tv_playexpetion.
            if (!TextUtils.isEmpty(mPayresult)) {

                tv_playexpetion.setText(mPayresult);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        btn_receive_note.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_receive_note:
                // Opening the record list and then finishing means Back from there does not return
                // to this result.
                goActivity(RecordActivity.class);
                PaymentDetailsActivity.this.finish();
                break;
            case R.id.btn_finish:
                PaymentDetailsActivity.this.finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_details;
    }
}
