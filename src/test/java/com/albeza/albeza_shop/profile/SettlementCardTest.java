/*
 * Drives the app through Robolectric to check the settlement-card screens end to end against the
 * test server reached through server(). A merchant seeded with card details logs in and opens the
 * card screen through the My tab. The merchant then replaces the card with one the OCR library
 * reports as scanned. The change screen must refuse a wrong SMS code before it accepts the right
 * one, after which the app returns to home and the card screen shows the new card. settlementCard
 * is the shared route to the card screen, used both before and after the change.
 */
package com.albeza.albeza_shop.profile;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.idleFor;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;
import android.graphics.Bitmap;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ChangeCardActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.ServerSettleActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.linkface.bankcard.LFBankCard;
import cn.linkface.ocr.LFCardOcr;

/** Job 24: My → 结算卡信息 shows the settlement card; 更换结算卡 changes it to a scanned card after an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SettlementCardTest {

    @Test
    public void changesTheSettlementCardToAScannedOne() {
        // The card fields are set before logIn, so the card screen fetched after login shows them;
        // the number comes back masked to its first six and last four digits, 6217001234567890123
        // giving 621700******0123.
        MerchantServer.Account merchant = merchant("13900019001");
        merchant.cardName = "张三";
        merchant.idCardNo = "36010219900101123X";
        merchant.cardNo = "6217001234567890123";
        merchant.cardArea = "江西省 南昌市";
        merchant.cardBranch = "中国建设银行南昌分行";
        merchant.cardCnaps = "105421000001";
        Activity home = logIn(merchant.phone);
        Activity card = settlementCard(home);
        assertScreen(card, ServerSettleActivity.class, "张三", "621700******0123", "中国建设银行南昌分行");
        click(card, "更换结算卡");
        Activity change = next(card);
        // The change screen fills in the ID number after it opens, so the test waits for it before
        // checking the rest of the screen.
        await(() -> texts(change).contains("36010219900101123X"));
        assertScreen(change, ChangeCardActivity.class, "621700******0123", "张三");

        // A blank 86×54 bitmap serves as both card images; showCard is called before the scan
        // starts, and the change screen is then awaited to show this card's bank name.
        Bitmap photo = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        LFCardOcr.showCard(new LFBankCard("6222021234567890123", "中国工商银行", "622202", "牡丹卡", "借记卡"), photo,
                photo, null);
        click(change, "扫描银行卡");
        Activity scan = next(change);
        // Lets the scan screen run for 600 ms before its result is handed back to the change
        // screen.
        idleFor(600);
        returnResult(change, scan);
        await(() -> texts(change).contains("中国工商银行"));
        // The final assertion expects 北京市 北京市 as the area, which the test sets nowhere but through
        // this picker and its 确定.
        click(change, R.id.lrt_step2_area);
        click(popup(), "确定");
        // The picture-code key is read from the screen's private uuid field, so the code the
        // server stored under it can be typed without reading the image.
        String key = ReflectionHelpers.getField(change, "uuid");
        await(() -> server().picCode(key) != null);
        type(change, R.id.et_changecard_phone, "13800138000");
        type(change, R.id.etxt_changecard_imagecode, server().picCode(key));
        click(change, "获取验证码");
        await(() -> "获取验证码成功".equals(toast()));
        // Reads the SMS code the server issued for the new phone, for both the wrong and the right
        // attempt below.
        String sms = server().smsCode("13800138000", "100060");
        // Types a code certain to differ from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(change, R.id.et_changecard_captcha, sms.equals("000000") ? "111111" : "000000");
        click(change, "确认更换");
        await(() -> "短信验证码错误".equals(toast()));

        // Retyping the real code on the same screen checks that it is still accepted after a wrong
        // attempt.
        type(change, R.id.et_changecard_captcha, sms);
        click(change, "确认更换");
        // The new card shows as 622202******0123, the first six and last four digits of
        // 6222021234567890123.
        Activity newHome = awaitScreen(change);
        assertScreen(newHome, HomeActivity.class);
        assertScreen(settlementCard(newHome), ServerSettleActivity.class, "张三", "622202******0123", "北京市 北京市",
                "中国工商银行北京分行");
    }

    /** My → 结算卡信息. */
    private static Activity settlementCard(Activity home) {
        // Both taps go to the home activity: the My tab first, then the settle-card row shown on
        // it; awaitNext returns the screen the row starts.
        click(home, R.id.tv_my);
        click(home, R.id.hv_settle_card);
        return awaitNext(home);
    }
}
