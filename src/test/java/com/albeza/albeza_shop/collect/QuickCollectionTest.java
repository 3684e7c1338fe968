package com.albeza.albeza_shop.collect;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.bindCard;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.followLink;
import static com.albeza.albeza_shop.AppDriver.idleFor;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pick;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.QuickPay3Activity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.server.MerchantServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: quick (card-not-present) collection on bound credit cards, by SMS code or on the bank's page (WF_ZQ). */
@RunWith(RobolectricTestRunner.class)
public class QuickCollectionTest {

    private static final String PHONE = "13812345678"; // the cards' phone (AppDriver.bindCard)

    @Test
    public void collectsOnTwoCardsAfterAWrongPasswordAndAWrongCode() {
        Activity home = logIn(payer("13900017001").phone);
        Activity card = openQuick(home);
        click(card, "收款");
        assertEquals("请输入正确金额", toast());
        Activity quick = enterAmount(card, "120.50");
        click(quick, "添加");
        Activity add = next(quick);
        bindCard(add, "4392250012345678", "招商银行-信用卡", null);
        returnResult(quick, add);
        await(() -> texts(quick).contains("招商银行(5678)"));
        type(quick, R.id.et_cvv2, "123");
        click(quick, "下一步");
        Activity pwd = next(quick);
        type(pwd, R.id.inputView, "111111");
        await(() -> "支付密码错误".equals(toast()));
        type(pwd, R.id.inputView, "135790");
        Activity sms = awaitScreen(pwd);
        String code = server().smsCode(PHONE, "");
        type(sms, R.id.et_sms_code, (code.startsWith("9") ? "0" : "9") + code.substring(1));
        click(sms, "确认收款");
        assertScreen(awaitScreen(sms), QuickPay3Activity.class, "收款失败", "短信验证码错误");

        sms = cardAndPassword(enterAmount(openQuick(home), "120.50"));
        idleFor(60000); // the code sent with the order was lost: a new one after the countdown
        click(sms, "获取验证码");
        await(() -> "获取验证码成功".equals(toast()));
        assertResult(confirm(sms), "120.50元");

        Activity other = enterAmount(openQuick(home), "88.00");
        click(other, "添加");
        add = next(other);
        bindCard(add, "6259960012348888", "中国农业银行-信用卡", null);
        returnResult(other, add);
        await(() -> ReflectionHelpers.<List<?>>getField(other, "cardInfos").size() == 2); // the list has come again
        click(other, R.id.rl_pay_card);
        pick("中国农业银行(8888)");
        assertTrue(texts(other).contains("中国农业银行(8888)"));
        assertResult(confirm(cardAndPassword(other)), "88.00元");
    }

    @Test
    public void channelWfZqPaysOnTheBanksPage() {
        MerchantServer.Account merchant = payer("13900017002");
        merchant.quickChannel = "WF_ZQ";
        Activity home = logIn(merchant.phone);
        Activity quick = enterAmount(openQuick(home), "66.00");
        click(quick, "添加");
        Activity add = next(quick);
        bindCard(add, "4392250012345678", "招商银行-信用卡", null);
        returnResult(quick, add);
        await(() -> texts(quick).contains("招商银行(5678)"));
        assertFalse(texts(quick).contains("请输入卡背面后三位CVV2"));
        click(quick, "下一步");
        Activity web = awaitNext(quick);
        assertScreen(web, WebViewActivity.class, "快捷支付");
        assertTrue(followLink(web, "确认支付").contains("招商银行 支付 66.00 元"));
        assertTrue(followLink(web, "返回").contains("支付成功"));
        assertEquals(HomeActivity.class, next(web).getClass());
    }

    /** An approved merchant with the payment password 135790. */
    private static MerchantServer.Account payer(String phone) {
        MerchantServer.Account merchant = merchant(phone);
        merchant.payPwd = "135790";
        return merchant;
    }

    /** Home → 快捷收款: CardActivity, once its rate has come. */
    private static Activity openQuick(Activity home) {
        click(home, R.id.shop_quick_collection_tv);
        Activity card = awaitNext(home);
        assertScreen(card, CardActivity.class, "快捷收款");
        await(() -> dialog() == null);
        return card;
    }

    /** Types the amount on the numpad and taps 收款: QuickPay1Activity. */
    private static Activity enterAmount(Activity card, String amount) {
        for (char key : amount.toCharArray()) {
            click(card, String.valueOf(key));
        }
        click(card, "收款");
        Activity quick = awaitNext(card);
        await(() -> dialog() == null && texts(quick).contains(amount + "元"));
        return quick;
    }

    /** CVV2 of the card chosen, 下一步, the payment password: QuickPay2Activity. */
    private static Activity cardAndPassword(Activity quick) {
        type(quick, R.id.et_cvv2, "123");
        click(quick, "下一步");
        Activity pwd = next(quick);
        type(pwd, R.id.inputView, "135790");
        return awaitScreen(pwd);
    }

    /** Types the SMS code last sent to the cards' phone and confirms: QuickPay3Activity. */
    private static Activity confirm(Activity sms) {
        type(sms, R.id.et_sms_code, server().smsCode(PHONE, ""));
        click(sms, "确认收款");
        return awaitScreen(sms);
    }

    /** The bank is still confirming; 刷新 shows the payment collected. */
    private static void assertResult(Activity result, String amount) {
        assertScreen(result, QuickPay3Activity.class, "交易处理中...");
        click(result, "刷新");
        await(() -> texts(result).contains("收款成功") && texts(result).contains(amount));
    }
}
