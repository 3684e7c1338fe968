/*
 * Seeds three survey orders and walks the merchant through searching, filtering, replying twice
 * and reading the reply record. The search screen stays open under the result screens and is
 * reused for the second search, so its fields carry over between queries. The map returned for one
 * order is kept, and the test changes it between the two replies; the app reads the change on its
 * next fetch as the platform returning the order. Every reply form is confirmed through the same
 * two dialogs, and closing the last one brings back the order list.
 */
package com.albeza.albeza_shop.risk;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pickPicture;
import static com.albeza.albeza_shop.AppDriver.picture;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.rowTexts;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ReplyRecordActivity;
import com.albeza.server.MerchantServer;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 38: the merchant finds its survey orders by payment method, replies to one with a picture, replies again when
 * the platform returns it, and reads both replies in the order's reply record.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyOrderTest {

    @Test
    public void findReplyAndReadTheReplyRecord() throws Exception {
        MerchantServer.Account merchant = merchant("13900022002");
        // The third order differs from the other two in its fifth argument, and the card-payment
        // filter later leaves it out.
        merchant.addSurveyOrder("S3", "P10003", "6222020000003333", "100000000003", "2", "50.00", "2026-06-03",
                "2026-06-12");
        merchant.addSurveyOrder("S2", "P10002", "6222020000002222", "100000000002", "1", "80.00", "2026-06-02",
                "2026-06-11");
        // The returned map stays linked to the server's record, so changes made to it later show
        // up on the app's next request.
        Map<String, Object> order = merchant.addSurveyOrder("S1", "P10001", "6222020000001111", "100000000001", "1",
                "120.00", "2026-06-01", "2026-06-10");
        Activity home = logIn(merchant.phone);
        clickItem(home.getWindow().getDecorView(), "调单管理");
        Activity search = next(home);
        // Typing waits until no dialog is open, so that no dialog sits over the form.
        await(() -> dialog() == null);
        // An order number that matches nothing gives an empty list and a "暂无数据" toast.
        type(search, R.id.let_order, "P99999");
        click(search, "查询");
        Activity none = next(search);
        await(() -> "暂无数据".equals(toast()));
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_result)).getCount());
        // This tap leaves the empty result and brings back the search screen, which the next steps
        // use again.
        click(none, "筛选");

        // The order number is cleared so that only the payment filter narrows the next search.
        type(search, R.id.let_order, "");
        click(search, R.id.hiv_tradetype);
        Activity methods = next(search);
        click(methods, "刷卡");
        // The chosen method is passed back to the search screen as the picker's result.
        returnResult(search, methods);
        click(search, "查询");
        Activity list = next(search);
        await(() -> rowTexts(list, R.id.lv_result).containsAll(Arrays.asList("P10001", "P10002")));
        assertFalse(rowTexts(list, R.id.lv_result).contains("P10003"));

        clickItem(list.getWindow().getDecorView(), "P10001");
        Activity detail = next(list);
        await(() -> texts(detail).contains("未回复"));
        click(detail, "立即回复");
        Activity reply = next(detail);
        await(() -> dialog() == null);
        click(reply, R.id.hiv_reply_result);
        Activity results = next(reply);
        click(results, "持卡人本人交易");
        returnResult(reply, results);
        type(reply, R.id.let_agent_name, "好运小店");
        type(reply, R.id.let_scardholder_name, "王五");
        type(reply, R.id.let_cardholder_phone, "13800001111");
        type(reply, R.id.let_agent_realname, "李四");
        click(reply, R.id.hiv_city);
        // The city picker is confirmed with whatever it selects by default.
        click(popup(), "确定");
        type(reply, R.id.oet_address_edittext, "北京市朝阳区建国路1号");
        type(reply, R.id.oet_replyrecord_edittext, "持卡人本人在店消费");
        // "12345" is not a valid mobile number, so the submit is refused with this toast before
        // any upload.
        type(reply, R.id.let_agent_phone, "12345");
        click(reply, "提交");
        assertEquals("请填写有效的商户电话", toast());
        type(reply, R.id.let_agent_phone, "13900022002");
        click(reply, R.id.rl_add_image);
        click(popup(), "从相册选择");
        pickPicture(reply, picture("slip"));
        // The counter reads 1/6 once the picked picture is attached to the form.
        await(() -> texts(reply).contains("1/6"));
        click(reply, "提交");
        click(dialog(), "继续");
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("提交成功"));
        click(dialog(), "我知道了");

        // The order's status and remark change before the list reloads, so the next fetch shows
        // the order as returned with this remark.
        order.put("deal_status", "8");
        order.put("deal_remark", "请补充购物小票");
        // The list shows P10003 again, so the card-payment filter no longer applies here.
        Activity all = awaitNext(reply);
        await(() -> rowTexts(all, R.id.lv_result).contains("P10003"));
        clickItem(all.getWindow().getDecorView(), "P10001");
        Activity returned = next(all);
        await(() -> texts(returned).contains("请补充购物小票"));
        click(returned, "立即回复");
        Activity again = next(returned);
        // The earlier picture is carried into the second reply form, so the counter already reads
        // 1/6.
        await(() -> texts(again).contains("1/6"));
        type(again, R.id.oet_replyrecord_edittext, "已补充购物小票");
        click(again, "提交");
        click(dialog(), "继续");
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("提交成功"));
        click(dialog(), "我知道了");

        Activity after = awaitNext(again);
        await(() -> texts(after).contains("P10001"));
        clickItem(after.getWindow().getDecorView(), "P10001");
        Activity replied = next(after);
        await(() -> texts(replied).contains("已补充购物小票"));
        // The right-hand title button opens a popup menu, and its "回复记录" item opens the record.
        click(replied, R.id.tv_right);
        click(popup(), "回复记录");
        Activity record = next(replied);
        assertEquals(ReplyRecordActivity.class, record.getClass());
        await(() -> rowTexts(record, R.id.lv_result).containsAll(Arrays.asList("已补充购物小票", "持卡人本人在店消费")));
        // The first reply's fields and the picture name from picture("slip") are all expected in
        // the record's rows.
        assertTrue(rowTexts(record, R.id.lv_result).containsAll(Arrays.asList("持卡人本人交易", "好运小店", "王五",
                "13900022002", "slip.png")));
    }
}
