/*
 * Checks the home tab after log-in against a scripted merchant: today's and unsettled sums, the
 * bonus, the banners and which collection services show, then a refresh when the merchant comes
 * back. Two further log-ins each carry server state that brings up a dialog before anything else.
 * Each test uses its own phone number and Account.
 */
package com.albeza.albeza_shop.records;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitDialog;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: after log-in the home tab shows today's collected sum and the unsettled sum, the banners, the collection
 * services that are open and the bonus; a new payment shows when the merchant comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void homeShowsTodaysFiguresBannersAndServices() {
        MerchantServer.Account merchant = merchant("13900017001");
        // T1 100.00 plus T0 20.50 make today's 120.50. settle("1", ZERO) settles the T0 payment
        // with no fee, so only the 100.00 stays unsettled.
        merchant.addPayment("P1700101", new BigDecimal("100.00"), "1", "1");
        merchant.addPayment("P1700102", new BigDecimal("20.50"), "3", "0");
        merchant.settle("1", BigDecimal.ZERO);
        // The bonus shows with two decimals, 8.8 as 8.80.
        merchant.bonus = new BigDecimal("8.8");
        // Only pos and qr are open; home shows them as 即时到账 and 扫码收款, and the other two service
        // labels must be absent.
        merchant.services = "pos,qr";
        merchant.addBanner("开业大促", server().url() + "promo");
        merchant.addBanner("鼓励金上线", server().url() + "bonus");

        Activity home = logIn(merchant.phone);
        // Home figures arrive after log-in, so the test waits for the total before checking the
        // screen.
        await(() -> texts(home).contains("120.50"));
        assertScreen(home, HomeActivity.class, "好运小店", "未结算(元)", "100.00", "今日收款(元)", "120.50",
                "即时到账", "扫码收款", "鼓励金", "8.80");
        List<String> shown = texts(home);
        assertFalse(shown.toString(), shown.contains("快捷收款") || shown.contains("超级收款"));

        ViewPager banners = home.findViewById(R.id.display_viewpager);
        assertEquals(2, banners.getAdapter().getCount());
        // The first page's image opens the first banner's URL in a web view titled with that
        // banner's name.
        banners.findViewById(R.id.iv_sale_adv).performClick();
        assertScreen(next(home), WebViewBVActivity.class, "开业大促");

        // A T1 9.50 is added while the merchant is away. Going back makes home reload, so today
        // becomes 130.00 and unsettled 109.50.
        merchant.addPayment("P1700103", new BigDecimal("9.50"), "4", "1");
        back(home);
        await(() -> texts(home).contains("130.00"));
        assertTrue(texts(home).contains("109.50"));
    }

    @Test
    public void reexaminationTipLeadsToCollectionServices() {
        MerchantServer.Account merchant = merchant("13900017002");
        // A non-empty tip makes home show it in a dialog, and that dialog's 确定 opens the
        // collection services.
        merchant.reexamineTipMsg = "您的商户资料需要复审，请补充资料";
        Activity home = logIn(merchant.phone);
        click(awaitDialog("您的商户资料需要复审，请补充资料"), "确定");
        assertScreen(next(home), CollectionServeActivity.class, "收款服务");
    }

    @Test
    public void merchantUnderReviewIsToldToWait() {
        MerchantServer.Account merchant = merchant("13900017003");
        // With merStatus "2", tapping today's figure only shows the wait-for-review dialog and
        // starts no screen.
        merchant.merStatus = "2";
        Activity home = logIn(merchant.phone);
        click(home, R.id.rl_today_receive);
        awaitDialog("您的进件资料还未审核通过，请等待");
        assertEquals(null, next(home));
    }
}
