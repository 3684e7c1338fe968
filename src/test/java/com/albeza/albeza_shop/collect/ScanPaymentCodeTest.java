/*
 * Charges payment codes from the gather web page. scan fills in an amount, follows 扫一扫 and returns
 * the camera screen, which showToCamera then feeds a code string. One test runs four scans on one
 * login: a code the app refuses, two codes charged at once, and one left waiting, whose result
 * screen shows the last order the server recorded. The gather page web stays open throughout and
 * is reused by every call to scan.
 */
package com.albeza.albeza_shop.collect;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.followLink;
import static com.albeza.albeza_shop.AppDriver.idleFor;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.showToCamera;
import static com.albeza.albeza_shop.AppDriver.submitForm;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureWechatAliPayActivity;
import com.albeza.albeza_shop.activity.CaptureWechatAliPayResultActivity;
import com.albeza.albeza_shop.activity.PaymentDetailsActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.server.MerchantServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: the gather page's 扫一扫 charges a customer's WeChat or Alipay payment code shown to the camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanPaymentCodeTest {

    @Test
    public void chargesWeChatAndAlipayCodesAndOneStaysUnknown() {
        MerchantServer.Account merchant = merchant("13900019001");
        Activity home = logIn(merchant.phone);
        click(home, R.id.shop_sweep_collection_tv);
        Activity web = awaitNext(home);
        Activity refused = scan(web, "25.00");
        // A code the app does not take as a payment code is refused with a toast, and the camera
        // screen stays open.
        showToCamera(refused, "6901234567892");
        await(() -> "请扫描正确的付款码".equals(toast()));
        refused.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(refused.isFinishing()); // Back leaves the screen after a refused code

        // Each charge needs a new scan screen, since a paid scan moves on to its result.
        Activity scan = scan(web, "25.00");
        showToCamera(scan, "134567890123456789");
        Activity paid = awaitScreen(scan);
        assertScreen(paid, PaymentDetailsActivity.class, "收款成功", "25.00", "付款成功");
        click(paid, "收款记录");
        Activity records = next(paid);
        assertEquals(RecordActivity.class, records.getClass());
        // Records load from the server, so the list is awaited; amounts show with the ￥ sign.
        await(() -> texts(records).contains("￥25.00"));

        scan = scan(web, "30.00");
        showToCamera(scan, "281234567890123456");
        assertScreen(awaitScreen(scan), PaymentDetailsActivity.class, "收款成功", "30.00");

        Activity waiting = scan(web, "1500.00"); // the payer is asked for a password on the phone
        showToCamera(waiting, "134567890123456790");
        // Each poll advances the clock by one second so anything the app schedules can run; peek
        // leaves the intent in place for awaitScreen.
        await(() -> {
            idleFor(1000);
            return shadowOf(waiting).peekNextStartedActivity() != null;
        });
        // The last entry of qrOrders is this waiting order, and its orderId is what the result
        // screen must show.
        List<Map<String, Object>> orders = merchant.qrOrders;
        assertScreen(awaitScreen(waiting), CaptureWechatAliPayResultActivity.class,
                "订单号:" + orders.get(orders.size() - 1).get("orderId"));
    }

    /** The gather page with this amount, then its 扫一扫: the scan screen. */
    private static Activity scan(Activity web, String amount) {
        // The amount is set on the page's form before 扫一扫 is followed, so the scan carries it.
        submitForm(web, "amount", amount);
        followLink(web, "扫一扫");
        Activity scan = next(web);
        assertEquals(CaptureWechatAliPayActivity.class, scan.getClass());
        return scan;
    }
}
