/*
 * Seeds encouragement-gold grants, one spend against a payment and a sign-in reward. It then walks
 * Home's 鼓励金 screen and the received, deducted and income-detail screens opened from it. The
 * rebate screen stays open throughout and each list screen is opened from it in turn. Its balance
 * must therefore still read the post-sign-in sum at the end.
 */
package com.albeza.albeza_shop.rewards;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.pullUp;
import static com.albeza.albeza_shop.AppDriver.rowTexts;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.DeductionRecordAct;
import com.albeza.albeza_shop.activity.GetRecordAct;
import com.albeza.albeza_shop.activity.IncomeDetailsActivity;
import com.albeza.albeza_shop.activity.RebateInfoActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.UseDetailsInfoActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Job 40 (without buying, which this flavour hides: AllUtils.isHaveBuyGLJ): Home 鼓励金 → the balance, a sign-in
 * adding to it, the gold received (usable and expired; no more to load) with a coupon's details, the fees it paid
 * with one's details and its payment, and both in 收益明细.
 */
@RunWith(RobolectricTestRunner.class)
public class EncouragementGoldTest {

    @Test
    public void showsEncouragementGoldReceivedAndSpent() {
        MerchantServer.Account merchant = merchant("13900040001");
        // Three grants: 5.00 for 30 days, 20.00 for 90, and 8.00 with -1. The 8.00 lists among the
        // received gold but, judging by the balance below, is not counted.
        merchant.giveBonus("1", "注册送鼓励金", "5.00", 30);
        merchant.giveBonus("6", "春季鼓励金", "20.00", 90);
        merchant.giveBonus("6", "冬季鼓励金", "8.00", -1);
        merchant.addPayment("P20261201001", new BigDecimal("200"), "1", "0");
        // A 1.20 spend against the payment. The balance is 5.00 + 20.00 − 1.20 = 23.80, with the
        // expired 8.00 left out.
        merchant.useBonus("P20261201001", new BigDecimal("1.20"), "4");
        merchant.signInReward = new BigDecimal("0.50");
        Activity home = logIn(merchant.phone);
        click(home, R.id.rl_super_rebate);
        Activity rebate = awaitScreen(home);
        await(() -> texts(rebate).contains("23.80"));
        assertScreen(rebate, SuperRebateActivity.class, "我的鼓励金（元）", "签到");

        // Signing in goes through three dialogs: the rules, the sign-in itself, and a success
        // dialog that must be closed.
        click(rebate, "签到");
        click(dialog(), "去签到");
        click(dialog(), "签到");
        // 23.80 plus the 0.50 reward gives 24.30; the wait also needs the success dialog to be up.
        await(() -> texts(rebate).contains("24.30") && dialog() != null);
        click(dialog(), "确定");

        click(rebate, "获取记录");
        Activity received = awaitNext(rebate);
        assertScreen(received, GetRecordAct.class, "获取记录");
        await(() -> rowTexts(received, R.id.listView).containsAll(Arrays.asList("签到送鼓励金", "春季鼓励金", "冬季鼓励金")));
        // The list already holds every grant, so pulling up for more only gives the toast.
        pullUp(received.findViewById(R.id.listView));
        assertEquals("已获取全部记录", toast());
        // The registration grant is the one the 1.20 was taken from: 5.00 less 1.20 leaves 3.80.
        clickItem(received.getWindow().getDecorView(), "注册送鼓励金");
        assertScreen(awaitNext(received), RebateInfoActivity.class, "注册送鼓励金", "5.00", "1.20", "3.80",
                "抵扣交易手续费");

        click(rebate, "抵扣记录");
        Activity spent = awaitNext(rebate);
        assertScreen(spent, DeductionRecordAct.class);
        await(() -> texts(spent).containsAll(Arrays.asList("抵扣自选商户手续费", "-1.20")));
        // Opens the use record, and from it the payment whose fee it paid.
        clickItem(spent.getWindow().getDecorView(), "-1.20");
        Activity use = awaitNext(spent);
        assertScreen(use, UseDetailsInfoActivity.class, "抵扣自选商户手续费", "1.20", "J1");
        click(use, R.id.ll_jydd);
        assertScreen(awaitNext(use), RecordDetailActivity.class, "交易详情", "好运小店");

        back(rebate);
        // tv_right opens the income details, which list both grants and the spend.
        click(rebate, R.id.tv_right);
        Activity details = awaitNext(rebate);
        assertScreen(details, IncomeDetailsActivity.class, "收益明细", "赠送明细", "使用明细");
        await(() -> texts(details).containsAll(Arrays.asList("签到送鼓励金", "注册送鼓励金", "-1.20")));
        // The balance still reads 24.30 after every list screen, since nothing here spends it.
        assertTrue(texts(rebate).contains("24.30"));
    }
}
