/*
 * Shows a receipt for a card payment from the incoming bundle. The signature image comes from a
 * PNG on the SD card, and the trade fields come from a serialized SwipeTradeModel.BodyEntity under
 * "ticket_info". For a "贷记卡" cardType, a button appears that opens AddBindActivity with a card
 * number taken from SPUtils. While that button is visible the back key is swallowed, so the title
 * bar's right button, which returns to HomeActivity, is the way out.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.RepayDialog;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

/**
 * 交易小票：展示交易信息与签名
 * 刷卡类型 cardType 为贷记卡时显示绑定信用卡按钮
 */
public class SaleTicketActivity extends BaseActivity {

    private TitleBar titleBar;//标题栏
    private ImageView iv_sign;
    private LeftRightText lrt_merchantStub;
    private LeftRightText lrt_merchantName;
    private LeftRightText lrt_merchantNo;
    private LeftRightText lrt_terminalNo;
    private LeftRightText lrt_tradeCardNo;
    private LeftRightText lrt_tradeType;
    private LeftRightText lrt_orderNo;
    private LeftRightText lrt_tradeMoney;
    private LeftRightText lrt_tradeTime;
    private Button mBtnAutoHint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_ticket;
    }

    private RepayDialog dialog;
    private String cardNo;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_merchantStub = (LeftRightText) getViewById(R.id.lrt_merchant_stub);
        lrt_merchantName = (LeftRightText) getViewById(R.id.lrt_merchant_name);
        lrt_merchantNo = (LeftRightText) getViewById(R.id.lrt_merchant_no);
        lrt_terminalNo = (LeftRightText) getViewById(R.id.lrt_terminal_no);
        lrt_tradeCardNo = (LeftRightText) getViewById(R.id.lrt_trade_card_no);
        lrt_tradeType = (LeftRightText) getViewById(R.id.lrt_trade_type);
        lrt_orderNo = (LeftRightText) getViewById(R.id.lrt_order_no);
        lrt_tradeMoney = (LeftRightText) getViewById(R.id.lrt_trade_money);
        lrt_tradeTime = (LeftRightText) getViewById(R.id.lrt_trade_time);

        iv_sign = (ImageView) getViewById(R.id.iv_sign);
        mBtnAutoHint = (Button) getViewById(R.id.btn_auto_repayment);

        // The path is SD_CARD_PATH + signPic + signPath + ".png"; with signPic "sign/" and
        // signPath "123" it ends in "sign/123.png".
        Bitmap bitmap = Bimp.decodeFile(
                ABFileUtil.SD_CARD_PATH+bundle.getString("signPic")+ bundle.getString("signPath") + ".png", 200);
        iv_sign.setImageBitmap(bitmap);
        // With no "ticket_info" entry every receipt row keeps its layout text.
        final SwipeTradeModel.BodyEntity signature = (SwipeTradeModel.BodyEntity) bundle.getSerializable("ticket_info");
        if (signature != null) {
            if (TextUtils.equals(signature.getSpecial(), "1")) {//special为1时取银联专用的商户名字段和编号字段
                //显示用户名称
                lrt_merchantName.setRightText(TextUtils.isEmpty(signature.getUserName()) ? "" : signature.getUserName());
                //显示银联商户号
                lrt_merchantNo.setRightText(TextUtils.isEmpty(signature.getUnionpayMerNo()) ? "" : signature.getUnionpayMerNo());
            } else {
                //显示收单商户名字
                lrt_merchantName.setRightText(TextUtils.isEmpty(signature.getAcqMerchantName()) ? "" : signature.getAcqMerchantName());
                //显示收单商户编号
                lrt_merchantNo.setRightText(TextUtils.isEmpty(signature.getAcqMerchantNo()) ? "" : signature.getAcqMerchantNo());
            }
            // Null or empty values are shown as "" rather than passed to the view.
            lrt_terminalNo.setRightText(TextUtils.isEmpty(signature.getAcqTerminalNo()) ? "" : signature.getAcqTerminalNo());
            // The card number is masked by CardTools before display, not shown in full.
            lrt_tradeCardNo.setRightText(CardTools.hideCardNumWithStar(signature.getCardNo()));
            lrt_tradeType.setRightText(signature.getTransType());
            lrt_orderNo.setRightText(signature.getOrderId());
            lrt_tradeMoney.setRightText(MathUtil.twoNumber(signature.getAmount()));
            lrt_tradeTime.setRightText(signature.getTransTime());
        }

        // The constant comes first, so a missing cardType simply hides the button.
        if ("贷记卡".equals(bundle.getString("cardType"))) {
            mBtnAutoHint.setVisibility(View.VISIBLE);
        } else {
            mBtnAutoHint.setVisibility(View.GONE);
        }
    }



    @Override
    protected void eventOnClick() {

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The receipt data is cleared before leaving the screen.
                bundle.clear();
                Intent intentMain = new Intent(mContext, HomeActivity.class);
                //回到首页，关闭其上的所有页面
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing HomeActivity in the
                // task are closed; finish() also closes this screen.
                startActivity(intentMain);
                finish();
            }
        });

        setViewOnclickListener(R.id.btn_auto_repayment, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card number is read from stored preferences at click time, not from the
                // ticket shown.
                cardNo = SPUtils.getString("cardNo");
                addCreditCardApi();
            }
        });
    }


    /**
     * 绑定信用卡 api
     */
    private void addCreditCardApi() {
        // With no stored card number the flow stops with a toast and no screen opens.
        if (TextUtils.isEmpty(cardNo)) {
            showToast("银行卡号获取失败");
            return;
        }
        // A local bundle shadows the field, so the receipt's own bundle is not changed.
        Bundle bundle = new Bundle();
        bundle.putString("card_no", cardNo);
        goActivity(AddBindActivity.class, bundle);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按钮未隐藏时屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back press is consumed only while the bind button is visible; for other card
            // types back works normally.
            if (View.GONE != mBtnAutoHint.getVisibility()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
