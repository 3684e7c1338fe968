/*
 * Seeds two days of profit and a matching balance, then walks Home's 收益钱包. It checks the balance,
 * the income records and one day's details. It then checks a refused and an accepted withdrawal,
 * the lowered balance and the withdrawal record. The withdrawal screen is closed before back
 * resumes the wallet, which then shows the new balance.
 */
package com.albeza.albeza_shop.rewards;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ProfitInInfoActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RecordProfitActivity;
import com.albeza.albeza_shop.activity.WithMoneyActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;

/**
 * Job 43: Home 收益钱包 → the balance, its income by day and a day's details, a withdrawal of more than the balance
 * refused, one of 20.00 taken, the balance lowered and the withdrawal among the records.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitWalletTest {

    @Test
    public void withdrawsProfit() {
        MerchantServer.Account merchant = merchant("13900043001");
        merchant.profits.put("2026-11-30", new BigDecimal("8.5"));
        merchant.profits.put("2026-12-01", new BigDecimal("49.5"));
        // The balance is set to match the two days, 8.5 + 49.5 = 58, shown as 58.00.
        merchant.profitBalance = new BigDecimal("58");
        Activity home = logIn(merchant.phone);
        clickItem(home.getWindow().getDecorView(), "收益钱包");
        Activity profit = awaitNext(home);
        await(() -> texts(profit).contains("58.00"));
        assertScreen(profit, ProfitMoneyActivity.class, "收益钱包", "可提现收益（元）");

        click(profit, "明细");
        Activity records = awaitNext(profit);
        assertEquals(RecordProfitActivity.class, records.getClass());
        // Each day's income lists with a plus sign and two decimals.
        await(() -> texts(records).containsAll(Arrays.asList("+49.50", "+8.50")));
        clickItem(records.getWindow().getDecorView(), "+8.50");
        assertScreen(awaitNext(records), ProfitInInfoActivity.class, "收益详情", "+8.50元", "2026-11-30");

        click(profit, "提现");
        Activity withdraw = awaitNext(profit);
        await(() -> texts(withdraw).contains("工商银行(4455)"));
        assertScreen(withdraw, WithMoneyActivity.class, "可提现58.00元");
        // 60 exceeds the 58.00 balance, so confirming only shows 余额不足 and the screen stays open.
        type(withdraw, R.id.et_tx, "60");
        click(withdraw, "确认提现");
        assertEquals("余额不足", toast());
        // For 20, the screen shows a 2.00 fee and 18.00 received (20 − 2) as soon as the amount is
        // typed.
        type(withdraw, R.id.et_tx, "20");
        assertTrue(texts(withdraw).containsAll(Arrays.asList("2.00元", "18.00元")));
        click(withdraw, "确认提现");
        await(withdraw::isFinishing);
        assertEquals("提现成功，预计1-2个工作日到账", toast());
        back(profit);
        // Back on the wallet, the balance reloads to 58 − 20 = 38.00.
        await(() -> texts(profit).contains("38.00"));

        click(profit, "明细");
        Activity after = awaitNext(profit);
        // The records' 提现 tab lists the withdrawal as -20.00, dated today.
        click(after, "提现");
        await(() -> texts(after).contains("-20.00"));
        assertTrue(texts(after).contains(LocalDate.now().toString()));
    }
}
