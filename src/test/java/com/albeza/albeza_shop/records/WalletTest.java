/*
 * Drives the wallet from Home's unsettled figure. It withdraws the whole unsettled sum and checks
 * the balance drops to zero and a second withdrawal is refused. It then checks that the records
 * list both the new and an earlier withdrawal, and that a later payment becomes withdrawable.
 * Returning with back brings the wallet's figure up to date each time.
 */
package com.albeza.albeza_shop.records;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.rowTexts;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.TXActivity;
import com.albeza.albeza_shop.activity.TXRecordActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 23: Home 未结算 → the wallet shows the unsettled sum; the merchant withdraws it, the balance falls by it and
 * the withdrawal records list it; withdrawing again with nothing left is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void withdrawsTheBalanceAndListsTheWithdrawals() {
        MerchantServer.Account merchant = merchant("13900017301");
        merchant.addPayment("P1730101", new BigDecimal("40.00"), "1", "1");
        // settle("2", withdrawFee) turns the 40.00 payment into an earlier withdrawal. It is dated
        // a day back, so it lists below the new one.
        merchant.settle("2", merchant.withdrawFee).put("create_time", System.currentTimeMillis() - 86400000L);
        merchant.addPayment("P1730102", new BigDecimal("100.00"), "1", "1");
        // Unsettled covers both payments, T1 100.00 plus T0 25.50 = 125.50.
        merchant.addPayment("P1730103", new BigDecimal("25.50"), "3", "0");

        Activity home = logIn(merchant.phone);
        await(() -> texts(home).contains("125.50"));
        click(home, R.id.rl_no_settle);
        Activity wallet = next(home);
        assertScreen(wallet, WalletActivity.class, "钱包", "提现记录", "未结算金额", "125.50元", "提现");
        click(wallet, R.id.hv_tixian);
        Activity tx = awaitNext(wallet);
        assertScreen(tx, TXActivity.class, "提现", "￥125.50", "确认提现");
        click(tx, "确认提现");
        // Confirming submits and closes the withdrawal screen; the toast is read only after it
        // finishes.
        await(tx::isFinishing);
        assertEquals("提现申请已提交", toast());
        back(wallet);
        // Back on the wallet, the balance reloads to 0.00元 because the withdrawal took all 125.50.
        await(() -> texts(wallet).contains("0.00元"));

        click(wallet, R.id.hv_tixian);
        // With nothing to withdraw, the button shows a toast and opens no screen.
        assertEquals("暂无可提现金额", toast());
        assertNull(next(wallet));

        click(wallet, "提现记录");
        Activity records = next(wallet);
        assertScreen(records, TXRecordActivity.class, "提现记录");
        ListView list = records.findViewById(R.id.listView);
        await(() -> list.getCount() == 2);
        // Each record contributes three texts. Indexes 0 to 2 belong to the new 125.50 withdrawal,
        // and index 3 starts the 40.00 one.
        List<String> shown = rowTexts(list);
        assertEquals("提现金额：￥125.50", shown.get(0));
        assertEquals("状态：已结算", shown.get(2));
        assertEquals("提现金额：￥40.00", shown.get(3));

        // After back, a new 30.00 T1 payment becomes both the wallet balance and the withdrawal
        // amount.
        merchant.addPayment("P1730104", new BigDecimal("30.00"), "1", "1");
        back(wallet);
        await(() -> texts(wallet).contains("30.00元"));
        click(wallet, R.id.hv_tixian);
        assertScreen(awaitNext(wallet), TXActivity.class, "￥30.00");
    }
}
