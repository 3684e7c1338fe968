/*
 * Signs in twice from the My tab with a 0.88 reward and two sign-ins a day. It checks the dialogs,
 * the advert link, the bonus on Home and the button state, then tries a third sign-in from the
 * encouragement-gold screen. The server account is read at the end, so the bonus it holds must
 * match what the screens showed.
 */
package com.albeza.albeza_shop.rewards;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitAnswers;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Job 39: My → 签到 twice a day for 0.88 of encouragement gold each; the first time the rules come first, the
 * success dialog's advert opens its page, the bonus on Home and the encouragement-gold screen grows, and once the
 * day's sign-ins are used up the button reads 已签到; a further sign-in is refused with the platform's message.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInForEncouragementGold() {
        String phone = "13900039001";
        MerchantServer.Account merchant = merchant(phone);
        merchant.signInReward = new BigDecimal("0.88");
        merchant.signInsPerDay = 2;
        // offerAdvert returns the advert's id, from which the expected link is built. The success
        // dialog's image must open exactly that URL.
        String page = server().url() + "advAuth/page?id=" + server().offerAdvert("129", "pic", "签到有礼", 3, 9, 0);
        Activity home = logIn(phone);
        TextView bonus = home.findViewById(R.id.tv_super_rebate_amount);
        // The bonus starts at 0.00, and only the sign-ins raise it here.
        await(() -> "0.00".equals(bonus.getText().toString()));

        click(home, R.id.tv_my);
        Button sign = home.findViewById(R.id.btn_sign);
        assertEquals("签到", sign.getText().toString());
        click(home, R.id.btn_sign);
        // The first tap shows the rules with the reward and the two sign-ins left. The dialog's
        // texts are passed as the message, so a mismatch prints them.
        assertTrue(texts(dialog().getWindow().getDecorView()).toString(),
                texts(dialog().getWindow().getDecorView()).contains("每日签到可领取0.88元鼓励金，可抵扣刷卡交易手续费。\n鼓励金有效期30天。\n今日剩余签到红包：2个。"));
        click(dialog(), "去签到");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("今日剩余签到红包2个"));
        click(dialog(), "签到");
        await(() -> texts(dialog().getWindow().getDecorView()).contains("签到成功"));
        Dialog ok = dialog();
        assertTrue(texts(ok.getWindow().getDecorView()).contains("0.88"));
        awaitAnswers(); // the advert's link arrives after the dialog shows; a tap before it does nothing
        ok.findViewById(R.id.iv_adv).performClick();
        Activity advert = awaitNext(home);
        assertEquals(WebViewActivity.class, advert.getClass());
        assertEquals(page, advert.getIntent().getExtras().getString("url"));
        // One sign-in raises the bonus to 0.88. One sign-in is still left, so the button still
        // reads 签到.
        await(() -> "0.88".equals(bonus.getText().toString()));
        assertEquals("签到", sign.getText().toString());

        // The second tap goes straight to the sign-in dialog, without the rules.
        click(home, R.id.btn_sign);
        click(dialog(), "签到");
        // Two rewards: 2 × 0.88 = 1.76.
        await(() -> "1.76".equals(bonus.getText().toString()));
        click(dialog(), "确定");
        // With the day's sign-ins used up, the button is disabled and reads 已签到.
        assertFalse(sign.isEnabled());
        assertEquals("已签到", sign.getText().toString());

        click(home, R.id.tv_shop);
        click(home, R.id.rl_super_rebate);
        Activity rebate = awaitScreen(home);
        await(() -> texts(rebate).contains("1.76"));
        assertScreen(rebate, SuperRebateActivity.class, "我的鼓励金（元）", "已签到");
        // The rebate screen still offers the sign-in dialog, but the server refuses with the toast
        // below.
        click(rebate, "已签到");
        click(dialog(), "签到");
        await(() -> "今日签到红包已领完，明天再来吧".equals(toast()));
        // BigDecimal.equals also compares scale, so the server must hold exactly 1.76 with two
        // places. The refused sign-in added nothing.
        assertEquals(new BigDecimal("1.76"), server().account(phone).bonus);
    }
}
