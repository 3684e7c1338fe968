/*
 * Seeds payments and settlements over two days and opens the settlement tab of the records screen
 * from Home's 今日收款. It then checks the day-grouped list, one settlement's details, a type filter
 * and a tap on a header. Each settle call takes the not-yet-settled payments of one side and
 * deducts the given fee. The amounts asserted therefore follow from the order of the addPayment
 * and settle calls.
 */
package com.albeza.albeza_shop.records;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.rowTexts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.RecordQueryActivity;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 22: Home 今日收款 → 结算 lists the settlements paid to the settlement card by day; a settlement's details open
 * from its row, the filter keeps one type, and a tap on a day's header finds no settlement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementRecordsTest {

    @Test
    public void settlementsByDayDetailsAndFilter() {
        MerchantServer.Account merchant = merchant("13900017201");
        merchant.addPayment("P1720101", new BigDecimal("50.00"), "1", "0");
        // Settling the T0 50.00 with a 0.30 fee gives 49.70. It is dated a day back, so it heads
        // yesterday's group.
        merchant.settle("1", new BigDecimal("0.30")).put("create_time", System.currentTimeMillis() - 86400000L);
        merchant.addPayment("P1720102", new BigDecimal("20.00"), "3", "1");
        merchant.addPayment("P1720103", new BigDecimal("10.00"), "1", "1");
        // "0" settles the two T1 payments, 20.00 + 10.00 = 30.00, with no fee.
        merchant.settle("0", BigDecimal.ZERO);
        merchant.addPayment("P1720104", new BigDecimal("8.00"), "3", "0");
        // The later T0 8.00 less 0.05 gives 7.95, so today's total is 7.95 + 30.00 = 37.95.
        merchant.settle("1", new BigDecimal("0.05"));
        String today = LocalDate.now().toString(), before = LocalDate.now().minusDays(1).toString();

        Activity home = logIn(merchant.phone);
        click(home, R.id.rl_today_receive);
        Activity records = next(home);
        click(records, "结算");
        // The second fragment of the records pager is the settlement page, whose list is separate
        // from the collection list.
        RecordGetFragment page = (RecordGetFragment) ((FragmentActivity) records).getSupportFragmentManager()
                .getFragments().get(1);
        ListView list = page.getView().findViewById(R.id.listView);
        // Five rows: two day headers and three settlements.
        await(() -> list.getCount() == 5);
        List<String> shown = rowTexts(list);
        assertEquals(Arrays.asList(today, "到账总额￥37.95", "T0到账"), shown.subList(0, 3));
        assertEquals(Arrays.asList("￥7.95", "T1到账"), shown.subList(4, 6));
        assertEquals(Arrays.asList("￥30.00", before, "到账总额￥49.70", "T0到账"), shown.subList(7, 11));

        clickItem(list, "￥49.70");
        // The detail repeats the settled 50.00 card payment, the 0.30 fee and the net 49.70, with
        // the card number masked.
        assertScreen(awaitNext(records), RecordDetailActivity.class, "到账详情", "49.70元", "手续费：0.30",
                "结算卡号", "622202******4455", "工商银行", "T0到账", "已到账", "刷卡", "50.00", "0.30", "49.70");

        click(records, "筛选");
        Activity query = next(records);
        assertScreen(query, RecordQueryActivity.class, "筛选", "结算类型");
        // Keeping T1到账 leaves only today's header and the 30.00 settlement.
        click(query, "T1到账");
        click(query, "确定");
        returnResult(records, query);
        await(() -> list.getCount() == 2);
        assertEquals("T1到账", rowTexts(list).get(2));

        // A header row carries no settlement, so opening it ends in the toast below.
        clickItem(list, today);
        await(() -> "结算单不存在".equals(toast()));
    }
}
