/*
 * Turns fund protection on from the My tab. Each tap on the checkbox asks for confirmation in a
 * dialog: cancelling leaves the box unchecked, and confirming checks it and sets the account's
 * flag on the stubbed server.
 */
package com.albeza.albeza_shop.settings;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.openMyRow;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CapialLossActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: My → 存取款 → switch fund protection on for every payment; cancelling the question leaves it off. */
@RunWith(RobolectricTestRunner.class)
public class FundProtectionTest {

    @Test
    public void switchesFundProtectionOn() throws InterruptedException {
        String phone = "13900031001";
        Activity loss = openMyRow(phone, R.id.hv_capial_loss);
        assertScreen(loss, CapialLossActivity.class, "开启资金保障");
        CheckBox open = loss.findViewById(R.id.checkbox_open);
        // Protection starts switched off on a new account.
        assertFalse(open.isChecked());

        click(loss, R.id.checkbox_open);
        click(dialog(), "取消");
        // Cancelling the question leaves the box as it was.
        assertFalse(open.isChecked());
        Thread.sleep(1000); // a tap within a second of the last one is dropped (ClickUtils)
        click(loss, R.id.checkbox_open);
        click(dialog(), "确定");
        await(() -> "资金保障服务已开启".equals(toast()));
        // The box is checked only after the server's success toast arrives.
        assertTrue(open.isChecked());
        // The account's zjxEveryTimes flag on the stubbed server shows the switch reached the
        // server.
        assertTrue(server().account(phone).zjxEveryTimes);
    }
}
