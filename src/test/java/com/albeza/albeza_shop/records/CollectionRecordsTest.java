/*
 * Drives the collection-records screen end to end under Robolectric against a scripted merchant
 * server. The test seeds payments on two days, logs in through the app, and then checks the
 * day-grouped list and its paging. It then checks a payment's details, e-receipt and insurance
 * screens, and the filter. Every step shares one Account, so each sum asserted later follows from
 * the payments added at the top. Screens are reached in order through next and awaitNext from the
 * screen that opened them. The same records list is reused across filter rounds, because the
 * filter hands its result back to that RecordActivity.
 */
package com.albeza.albeza_shop.records;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.idleFor;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pickDate;
import static com.albeza.albeza_shop.AppDriver.pullUp;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.rowTexts;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.RecordDetailActivity;
import com.albeza.albeza_shop.activity.RecordInsuranceDetailActivity;
import com.albeza.albeza_shop.activity.RecordQueryActivity;
import com.albeza.albeza_shop.activity.TicketActivity;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: My → 收款记录 lists the payments by day with their T0/T1 sums, page after page; a payment's details, its
 * e-receipt and its fund protection open from its row; the filter narrows the list, and refuses a start after the end.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionRecordsTest {

    @Test
    public void paymentsByDayDetailsAndFilter() {
        MerchantServer.Account merchant = merchant("13900017101");
        // One day earlier in milliseconds (24 × 3600 × 1000 = 86,400,000), so these two payments
        // fall under yesterday's header. The second is one minute later, so it sorts above the
        // first.
        long dayBefore = System.currentTimeMillis() - 24L * 3600 * 1000;
        merchant.addPayment("P1710101", new BigDecimal("30.00"), "1", "1").put("trans_time", dayBefore);
        merchant.addPayment("P1710102", new BigDecimal("5.00"), "3", "0").put("trans_time", dayBefore + 60000);
        // Eight payments of 1 to 8 today, all with last argument "0". Their total 1+2+…+8 = 36.00
        // is the T0 sum checked below, while the "1" payments make up the T1 sums.
        for (int i = 1; i <= 8; i++) {
            merchant.addPayment("P171011" + i, new BigDecimal(i), "3", "0");
        }
        // The extra fields feed the detail and protection screens: bank, device, reference number
        // and insurer name all appear in the assertions below, and n_prm's 0.50 shows on the
        // protection screen.
        Map<String, Object> card = merchant.addPayment("P1710120", new BigDecimal("88.00"), "1", "1");
        card.putAll(Map.of("account_no", "6225880112345678", "bank_name", "招商银行", "device_sn", "TY17101",
                "acq_reference_no", "301712345678", "isZJX", "1", "bx_type", "SUCCESS", "bx_unit", "QHCX",
                "bx_unit_zh", "前海财险", "bx_phone", "400-888-0000", "n_prm", "0.50"));
        // ISO yyyy-MM-dd strings, the form the day headers take in the list.
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();

        Activity home = logIn(merchant.phone);
        click(home, R.id.tv_my);
        click(home, R.id.hv_receive_note);
        Activity records = next(home);
        assertScreen(records, RecordActivity.class, "收款记录", "筛选", "收款", "结算");
        ListView list = records.findViewById(R.id.listView);
        // Twelve rows on the first load: two day headers and ten payments. The oldest payment,
        // ￥30.00, is left for the next page.
        await(() -> list.getCount() == 12);
        List<String> shown = rowTexts(list);
        // rowTexts flattens every row's texts in order. The header's date and two sums are
        // therefore followed by the texts of the newest payment, the 88.00 card payment.
        assertEquals(Arrays.asList(today, "T0收款￥36.00", "T1收款￥88.00", "T1-未结算"), shown.subList(0, 4));
        assertEquals("￥88.00", shown.get(5));
        int before = shown.indexOf(yesterday);
        assertEquals(Arrays.asList(yesterday, "T0收款￥5.00", "T1收款￥30.00", "T0-未结算"),
                shown.subList(before, before + 4));
        assertEquals("￥5.00", shown.get(shown.size() - 1));
        // Pulling up loads the next page, which appends only the ￥30.00 payment.
        pullUp(list);
        await(() -> list.getCount() == 13);
        assertEquals("￥30.00", rowTexts(list).get(rowTexts(list).size() - 1));

        // After paging, the list sits at its end. Scrolling back to the first row and idling lets
        // the ￥88.00 row be laid out before clickItem looks for it.
        list.setSelection(0);
        idleFor(100);
        clickItem(list, "￥88.00");
        Activity detail = awaitNext(records);
        assertScreen(detail, RecordDetailActivity.class, "交易详情", "88.00元", "资金保障", "投保成功", "好运小店",
                "M13900017101", "TY17101", "招商银行", "301712345678", "T1", "未结算");
        click(detail, "查看电子签购单");
        Activity ticket = next(detail);
        assertScreen(ticket, TicketActivity.class, "交易金额:", "88.00", "参考号", "301712345678");
        click(ticket, "保存到相册");
        assertEquals("保存失败", toast()); // the host has no /sdcard, where the ticket is written
        // The protection screen shows the order number prefixed with BX, the 0.50 from n_prm and
        // the insurer from bx_unit_zh.
        click(detail, R.id.layout_insurance_msg);
        assertScreen(awaitNext(detail), RecordInsuranceDetailActivity.class, "保单详情", "交易资金保障", "BXP1710120",
                "投保成功", "0.50", "由前海财险承担");

        for (int round = 1; round <= 2; round++) { // the second list replaces one that ends on the same day
            click(records, "筛选");
            Activity query = next(records);
            assertScreen(query, RecordQueryActivity.class, "筛选", "支付方式", "结算方式", "结算状态", "资金保障");
            // Keeping only T1 with start and end both today leaves one header and one payment. The
            // count is therefore 2, and today's T0 sum reads 0.00.
            click(query, "T1");
            pickDate(query, R.id.tv_start_time, 0);
            pickDate(query, R.id.tv_end_time, 0);
            click(query, "确定");
            returnResult(records, query);
            await(() -> list.getCount() == 2);
            assertEquals(Arrays.asList(today, "T0收款￥0.00", "T1收款￥88.00"), rowTexts(list).subList(0, 3));
        }

        click(records, "筛选");
        Activity wrong = next(records);
        // These two offsets give a start after the end. The refusal is expected only once the
        // result is back on the records screen.
        pickDate(wrong, R.id.tv_start_time, 1);
        pickDate(wrong, R.id.tv_end_time, 0);
        click(wrong, "确定");
        returnResult(records, wrong);
        await(() -> "开始日期不能晚于结束日期".equals(toast()));
    }
}
