/*
 * Plays the happy-send offer from first prompt to withdrawal against a scripted merchant. The
 * account's happy fields drive the prompt text, the frozen price, the target and the activity
 * number. Home prompts on log-in and again from the instant-collection button. That button leads
 * through the reader connection and a card payment of the price. Payments added to the account
 * afterwards count towards the target, and each return to the progress screen reloads it, so its
 * figures and the withdrawal button follow the server. At the end, a different activity number
 * turns the prompt into happy-returns.
 */
package com.albeza.albeza_shop.rewards;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitAnswers;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.giveCard;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.signAndPay;
import static com.albeza.albeza_shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.HappyTixianActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.view.NumProgressBar;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Job 42: a merchant offered happy-send is asked to take part on Home (its agreement opens) and from a collection
 * button, connects the reader and pays the frozen amount by card; then 欢乐送 shows its progress with the merchant's
 * later collections, keeps 提现 off until the target is reached, then withdraws the frozen amount; a happy-returns
 * offer asks the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class HappySendTest {

    @Test
    public void takesPartInHappySendAndWithdrawsTheFrozenAmount() {
        MerchantServer.Account merchant = merchant("13900042001");
        merchant.happyActivityNo = "001";
        merchant.happyText = "冻结50元参加欢乐送，30天内刷卡满10000元返还";
        merchant.happyStart = LocalDate.now().toString();
        merchant.happyEnd = LocalDate.now().plusDays(30).toString();
        merchant.happyPrice = new BigDecimal("50");
        merchant.happyTarget = new BigDecimal("10000");
        Activity home = logIn(merchant.phone);
        // The prompt appears only after the log-in answers arrive, so the test waits for a dialog
        // holding the offer text.
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(merchant.happyText));
        click(dialog(), "《欢乐送活动协议》");
        // getNextStartedActivity only reads the intent Home started. The agreement page is not
        // launched, so the dialog is still there for 取消.
        Intent agreement = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ApiUtil.happy_send_agreement, agreement.getExtras().getString("url"));
        click(dialog(), "取消");

        // The simulated reader and card are set up before the prompt, so connectReader and the
        // card payment can use them.
        giveReader("K205-4201", "KSN4201000000001");
        giveCard("6222024200000000123");
        click(home, R.id.shop_forthwith_collection_tv);
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(merchant.happyText));
        click(dialog(), "确定");
        Activity connect = awaitScreen(home);
        assertEquals(ConnectDeviceActivity.class, connect.getClass());
        connectReader(connect);
        Activity card = awaitNext(connect);
        // The card screen charges the happyPrice, 50 shown as ¥50.00.
        assertScreen(card, CardActivity.class, "欢乐送激活", "¥50.00");
        click(card, "刷卡收款");
        // Two screens follow the card tap before the signature step; signAndPay completes it and
        // returns the result screen.
        Activity paid = signAndPay(awaitScreen(awaitScreen(card)));
        await(() -> texts(paid).contains("交易成功"));
        assertScreen(paid, TradeDetailActivity.class, "¥ 50.00");

        merchant.addPayment("P4200101", new BigDecimal("6000"), "1", "0"); // collections since then
        clickItem(home.getWindow().getDecorView(), "欢乐送");
        Activity star = awaitScreen(home);
        // 6000 of 10000 is 60%, the progress value asserted below. 提现 stays disabled until the
        // target is met.
        await(() -> texts(star).contains("达成进度：已收款6000.00元/目标10000.00元"));
        // Price and target show with one decimal here, unlike the two-decimal progress line.
        assertScreen(star, HappyStarActivity.class, "50.0元", "任务金额：10000.0元",
                "活动介绍：" + merchant.happyText);
        assertEquals(60, ((NumProgressBar) star.findViewById(R.id.progressBar_reach)).getProgress());
        assertFalse(star.findViewById(R.id.btn_withdrawals).isEnabled());
        awaitAnswers(); // the screen asks twice as it opens (initView and onResume)

        // Another 4000 brings collections to the 10000 target. Back resumes the screen, which
        // reloads and enables 提现.
        merchant.addPayment("P4200102", new BigDecimal("4000"), "1", "0");
        back(star);
        await(() -> star.findViewById(R.id.btn_withdrawals).isEnabled());
        click(star, "提现");
        Activity withdraw = awaitNext(star);
        // The withdrawal pays the 50.00 frozen amount less a 2.00 fee, 48.00元, to the settlement
        // card.
        await(() -> texts(withdraw).contains("48.00元"));
        assertScreen(withdraw, HappyTixianActivity.class, "工商银行(4455)", "50.00", "2.00元");
        click(withdraw, "确认提现");
        // Confirming returns to Home and closes the withdrawal screen.
        assertEquals(HomeActivity.class, awaitNext(withdraw).getClass());
        assertTrue(withdraw.isFinishing());
        back(star);
        // After withdrawing, progress stays at 100 but the button is off again, and the server
        // records the withdrawal.
        await(() -> ((NumProgressBar) star.findViewById(R.id.progressBar_reach)).getProgress() == 100
                && !star.findViewById(R.id.btn_withdrawals).isEnabled());
        assertTrue(merchant.happyWithdrawn);

        merchant.happyActivityNo = "008"; // a happy-returns offer now
        // With happyJoined cleared, the collection button prompts again, now for 欢乐返.
        merchant.happyJoined = 0;
        click(home, R.id.shop_forthwith_collection_tv);
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("欢乐返"));
        click(dialog(), "确定");
        // 确定 starts the next screen with intent_flag connect_happy_returns. The flag is read from
        // the intent without launching that screen.
        assertEquals("connect_happy_returns", shadowOf(home).getNextStartedActivity().getExtras().getString("intent_flag"));
    }
}
