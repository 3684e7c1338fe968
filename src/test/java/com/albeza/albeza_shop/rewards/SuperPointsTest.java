/*
 * Drives the rewards flow on the emulated app against a stubbed merchant server, with all data
 * seeded before log-in: two packages, a balance, two bought coupons and two deduction records.
 * Each screen is reached from the one before and awaited, because the app loads its data from the
 * server asynchronously. The points screen stays open under the later screens and is reused, so
 * the balance check, the purchase records and the deduction records all start from it. Card-reader
 * and card data are handed to the driver before the pay taps that consume them.
 */
package com.albeza.albeza_shop.rewards;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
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
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.rowTexts;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.signAndPay;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RechargeBuyActivity;
import com.albeza.albeza_shop.activity.RechargeBuyInfoActivity;
import com.albeza.albeza_shop.activity.RechargeOrderActivity;
import com.albeza.albeza_shop.activity.RechargeSellActivity;
import com.albeza.albeza_shop.activity.RechargeSellInfoActivity;
import com.albeza.albeza_shop.activity.RechargerSellInfoOkActivity;
import com.albeza.albeza_shop.activity.SwipeHintActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 41: Home's super-points tile (hidden in this flavour, tapped as its code would be) → the points and the
 * packages, a sold-out one that can't be bought, a package bought without agreeing refused, then bought: its order
 * with a reader connected on the way, paid by card with signature and PIN, the points grown; then the coupons
 * bought and the fees they paid, each with its details.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperPointsTest {

    @Test
    public void buysSuperPointsAndShowsTheirRecords() {
        // The two packages differ in price, in their two point amounts and in the last argument,
        // which is 0 only for the package whose buy button is later expected to be disabled.
        server().offerPackage("", "超级积分券100", "100.00", 30, 10000, 2000, 5);
        server().offerPackage("", "超级积分券50", "50.00", 30, 5000, 500, 0);
        MerchantServer.Account merchant = merchant("13900041001");
        // The screen shows the balance with two decimals, so 300.5 is expected as "300.50".
        merchant.rechargeCoupons = 300.5;
        merchant.addCoupon("超级积分券", 100, 60, 4, "2026-01-01 00:00:00", "2099-12-31 23:59:59");
        merchant.addCoupon("开业积分券", 50, 0, 5, "2026-01-01 00:00:00", "2026-06-30 23:59:59");
        // The two deduction records differ in their second argument, and the test expects each to
        // open a different detail screen.
        merchant.addUsedCoupons("J0001,J0002", "1", "1.20", "2026-12-01 10:00:00");
        merchant.addUsedCoupons("J0003", "4", "0.50", "2026-12-02 00:00:00");
        Activity home = logIn(merchant.phone);
        // The tile is asserted hidden and then clicked anyway, so its click handler is still
        // exercised while it stays invisible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_super_integral).getVisibility());
        click(home, R.id.rl_super_integral);
        Activity points = awaitScreen(home);
        assertEquals(RechargeActivity.class, points.getClass());
        await(() -> texts(points).containsAll(Arrays.asList("300.50", "超级积分券100", "超级积分券50")));
        assertFalse(buyButton(points, "超级积分券50").isEnabled());

        // The reader is offered before the purchase so that the connect screen opened from the
        // order can find it.
        giveReader("P27-4101", "KSN4101000000001");
        buyButton(points, "超级积分券100").performClick();
        // The dialog appears after a server round trip, so the test waits for it and its price
        // before reading the rest of its text.
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("￥100.00"));
        // 12000 is the package's 10000 points plus its 2000 bonus, and the dialog converts them to
        // 120.00 yuan of fees.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("得12000抵用金可抵120.00元交易手续费"));
        click(dialog(), "我已阅读并同意"); // ticked at first
        dialog().findViewById(R.id.btn_revise_dialog_confirm).performClick(); // the title reads 确认购买 too
        // Confirming with the box unticked has to be refused, and the dialog stays open for the
        // second try.
        assertEquals("请同意协议", toast());
        click(dialog(), "我已阅读并同意");
        dialog().findViewById(R.id.btn_revise_dialog_confirm).performClick();
        Activity order = awaitNext(points);
        // "未连接" shows no reader is connected yet, so the first pay tap opens the connect screen
        // instead of paying.
        assertScreen(order, RechargeOrderActivity.class, "超级积分券100", "￥100.00", "得10000再送2000分", "未连接");
        click(order, "立即支付");
        Activity connect = awaitNext(order);
        connectReader(connect);
        // The connect screen's result is fed back to the order screen, which then shows the
        // reader's serial number.
        returnResult(order, connect);
        assertTrue(texts(order).contains("KSN4101000000001"));
        // The card must be set before the second pay tap, because that tap goes straight to the
        // swipe hint.
        giveCard("6222021234567890123");
        click(order, "立即支付");
        Activity swipe = awaitScreen(order);
        assertEquals(SwipeHintActivity.class, swipe.getClass());
        Activity paid = signAndPay(awaitScreen(swipe));
        await(() -> texts(paid).contains("交易成功"));
        assertScreen(paid, TradeDetailActivity.class, "¥ 100.00");
        back(points);
        // The new balance is 300.50 plus the 12000 points bought, which gives 12300.50 once the
        // screen refreshes after the payment.
        await(() -> texts(points).contains("12300.50"));

        click(points, "购买记录");
        Activity bought = awaitNext(points);
        assertEquals(RechargeBuyActivity.class, bought.getClass());
        // The list holds the package just bought and the two coupons seeded on the account.
        await(() -> rowTexts(bought, R.id.listView).containsAll(Arrays.asList("超级积分券100", "超级积分券", "开业积分券")));
        clickItem(bought.getWindow().getDecorView(), "超级积分券");
        // 100, 60 and 4 are the seeded coupon's numbers, shown on its detail screen.
        assertScreen(awaitNext(bought), RechargeBuyInfoActivity.class, "购买详情", "超级积分券", "100", "60", "4");

        click(points, "抵扣记录");
        Activity used = awaitNext(points);
        assertEquals(RechargeSellActivity.class, used.getClass());
        // Either string shows that the second record has rendered, so the clicks below find their
        // rows.
        await(() -> texts(used).contains("J0003") || texts(used).contains("-0.50"));
        clickItem(used.getWindow().getDecorView(), "抵扣交易手续费");
        assertScreen(awaitNext(used), RechargerSellInfoOkActivity.class, "抵扣详情", "J0001,J0002", "-1.20");
        // The second record is picked by its amount, which opens the other detail screen.
        clickItem(used.getWindow().getDecorView(), "-0.50");
        assertScreen(awaitNext(used), RechargeSellInfoActivity.class, "J0003");
    }

    /** The 购买 button of the package row showing this name. */
    private static View buyButton(Activity screen, String name) {
        // Only the list's current child views are searched, so a row that has not been created as
        // a child is reported missing.
        ViewGroup list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.tv_buy);
            }
        }
        // The failure lists every text on the list, to show which names were present.
        throw new AssertionError("no " + name + " in " + texts(list));
    }
}
