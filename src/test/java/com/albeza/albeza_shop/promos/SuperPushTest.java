/*
 * Checks the referral-programme tab (微企业) against the test server. It covers the income and
 * referred-merchant lists, filtering by phone, sharing the invitation, withdrawing profit, and the
 * network error when the tab's request fails after the user has left. referrer and referred build
 * the accounts, giving the referrer profit on two days and a 15-yuan balance. openTab logs in,
 * opens the tab and waits for its figures, which the other tests rely on before tapping. The
 * withdrawal test needs the server to lower the balance and the tab to pass its refreshed balance
 * to the next withdrawal screen.
 */
package com.albeza.albeza_shop.promos;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.backToCovered;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MerTXRecordActivity;
import com.albeza.albeza_shop.activity.MerchantTxActivity;
import com.albeza.albeza_shop.activity.MyMerchantActivity;
import com.albeza.albeza_shop.activity.TotalIncomeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.fragment.SuperPushFragment;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.server.MerchantServer;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.Arrays;

/**
 * Job 44, the referral programme: a merchant who referred others opens tab 2 (微企业), sees the profit and the
 * merchants referred, lists them by level and filters them, shares the invitation, and withdraws referral profit.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperPushTest {

    @Test
    @Config(qualifiers = "h1200dp")   // both groups of a level on one screen
    public void referrerSeesProfitIncomeAndReferredMerchants() {
        // Two referred merchants are approved at level one, one account with only a recommender
        // set counts as awaiting details, and 三号小店 is referred by a referred merchant, so it sits
        // at level two.
        MerchantServer.Account referrer = referrer("13900024401");
        MerchantServer.Account first = referred("13900024402", "一号小店", referrer);
        referred("13900024403", "二号小店", referrer);
        server().addAccount("13900024404", "abc123").recommender = referrer.userId;   // still completing details
        referred("13900024405", "三号小店", first);                                     // second level
        Activity home = openTab(referrer);

        click(home, R.id.layout_profit);
        Activity income = awaitNext(home);
        // The income list shows each day's profit: 12.50 today and 8.00 three days back, as
        // referrer set them.
        await(() -> texts(income).containsAll(Arrays.asList("+12.50", "+8.00", "推广收益")));
        assertEquals(TotalIncomeActivity.class, income.getClass());

        click(home, R.id.layout_merchant);
        Activity merchants = awaitNext(home);
        // Level one counts 2 approved and 1 awaiting details, and the unfinished account is listed
        // by its masked phone.
        await(() -> texts(merchants).containsAll(Arrays.asList("2家 审核通过", "1家 待完善资料", "一号小店",
                "139****4402", "二号小店", "商户（139****4404)", "三号小店")));
        assertEquals(MyMerchantActivity.class, merchants.getClass());

        click(merchants, "筛选");
        Activity filter = awaitNext(merchants);
        type(filter, R.id.et_query_phone, "1390002");
        click(filter, R.id.btn_confirm);
        // A seven-digit prefix is refused with a toast before any search.
        assertEquals("不是正确的手机号", toast());
        type(filter, R.id.et_query_phone, "13900024403");
        click(filter, R.id.btn_confirm);
        returnResult(merchants, filter);
        // A full phone narrows the list to that one merchant, so the approved count drops to 1.
        await(() -> texts(merchants).contains("1家 审核通过"));
        assertTrue(texts(merchants).contains("二号小店"));
        assertFalse(texts(merchants).contains("一号小店"));
    }

    @Test
    public void referrerSharesTheInvitation() {
        MerchantServer.Account referrer = referrer("13900024411");
        Activity home = openTab(referrer);
        // ShareInfo is filled from the server after the tab opens; String.valueOf keeps the wait
        // from failing while the URL is still null.
        await(() -> String.valueOf(ShareInfo.getInstance().getShareurl()).endsWith("=" + referrer.userId));

        click(home, "分享给微信好友");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent whose text carries the invitation and
        // recommendedUserId with the referrer's id.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("好运小店邀请您开通收款服务\n注册即可开通刷卡、扫码、快捷收款\n"));
        assertTrue(shared, shared.contains("recommendedUserId=" + referrer.userId));
        // The 分享成功 toast is shown once the chooser starts, with no answer from any chosen app.
        assertEquals("分享成功", toast());

        click(home, "二维码");
        Activity page = awaitNext(home);
        assertScreen(page, WebViewActivity.class, "微企业", "保存");
        // The QR page loads superPushShare with the same referrer id.
        assertEquals(server().url() + "superPushClient/superPushShare?recommendedUserId=" + referrer.userId,
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void referrerWithdrawsProfitAndSeesTheWithdrawal() {
        MerchantServer.Account referrer = referrer("13900024421");
        Activity home = openTab(referrer);

        click(home, "提现");
        Activity withdraw = awaitNext(home);
        await(() -> texts(withdraw).contains("可提现金额：15.00元"));
        assertScreen(withdraw, MerchantTxActivity.class, "单笔最低提现10.00元");
        type(withdraw, R.id.et_mer_tx, "15.01");
        click(withdraw, R.id.btn_bind);
        // 15.01 is one cent over the 15.00 balance and is refused.
        assertEquals("超出本次可提现金额", toast());
        type(withdraw, R.id.et_mer_tx, "12");
        // For 12 the screen shows a 2.06 fee and 9.94 paid out; the check is on the text only.
        assertTrue(texts(withdraw).contains("手续费2.06元，实际到账9.94元"));
        click(withdraw, R.id.btn_bind);
        await(withdraw::isFinishing);
        assertEquals("提现申请已提交", toast());
        // The server balance drops from 15 to 3, the 12 withdrawn; setScale(2) is needed because
        // BigDecimal.equals also compares scale.
        assertEquals(new BigDecimal("3.00"), referrer.profitBalance.setScale(2));
        backToCovered(home);
        // the figures came again: the tab hands its latest balance to the withdrawal screen
        SuperPushFragment tab = (SuperPushFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof SuperPushFragment).findFirst().get();
        // The tab's private balance field is polled until it reads 3.00, so the next withdrawal
        // screen is opened with the refreshed figure.
        await(() -> "3.00".equals(ReflectionHelpers.getField(tab, "balance")));

        click(home, "提现");
        Activity again = awaitNext(home);
        await(() -> texts(again).contains("可提现金额：3.00元"));
        click(again, "提现记录");
        Activity records = awaitNext(again);
        await(() -> texts(records).contains("提现金额：￥12.00"));
        // The record lists the 12.00 withdrawal, still 结算中.
        assertScreen(records, MerTXRecordActivity.class, "提现记录", "状态：结算中");
    }

    /** An approved merchant with referral profit today and before, 15 yuan of it not yet withdrawn. */
    private static MerchantServer.Account referrer(String phone) {
        MerchantServer.Account referrer = merchant(phone);
        // Profits are keyed by ISO date strings; 12.5 today plus 8 three days back gives the 20.50
        // total and today's 12.50 that openTab waits for.
        referrer.profits.put(LocalDate.now().toString(), new BigDecimal("12.5"));
        referrer.profits.put(LocalDate.now().minusDays(3).toString(), new BigDecimal("8"));
        referrer.profitBalance = new BigDecimal("15");
        return referrer;
    }

    private static MerchantServer.Account referred(String phone, String name, MerchantServer.Account by) {
        MerchantServer.Account merchant = merchant(phone);
        merchant.merchantName = name;
        // recommender holds the referrer's userId, which places this account in that referrer's
        // lists.
        merchant.recommender = by.userId;
        return merchant;
    }

    @Test
    public void leavingTheTabBeforeItsFiguresFailShowsTheNetworkError() throws Exception {
        Activity home = logIn(merchant("13900024703").phone);
        // A loopback socket on a free port accepts connections but never answers, so the tab's
        // request hangs once core_url points at it.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            PreferenceUtils.saveParam("core_url", "http://127.0.0.1:" + silent.getLocalPort() + "/core2/");
            click(home, "微企业"); // the tab asks a server that holds the line
            // The activity is finished and destroyed while the request waits; closing the socket
            // then drops the line, and the network-error toast must still appear though the screen
            // is gone.
            home.finish();
            AppDriver.destroyFinished(); // the user has left before any answer
        } // then the line drops
        await(() -> home.getString(R.string.network_err).equals(toast()));
    }

    /** Logs in and opens tab 2, which shows the referral programme (微企业), once its figures have arrived. */
    private static Activity openTab(MerchantServer.Account referrer) {
        Activity home = logIn(referrer.phone);
        click(home, "微企业");
        // Waits for the 20.50 total and today's 12.50, so callers start with the tab's figures
        // loaded.
        await(() -> texts(home).containsAll(Arrays.asList("20.50", "12.50")));
        return home;
    }
}
