/*
 * Walks a merchant from Home's quick collection through setting a first payment password, then
 * changing it under 设置, and checks each screen and toast on the way. The screens are driven in the
 * order the app opens them: the prompt dialog, six-digit entry, confirm entry, then Setup. change
 * repeats that as old password, new password and new again, and returns the Setup screen that
 * follows. The last steps show that the change took: the former password now draws an error toast,
 * while the new one opens ChangePayPwd2Activity.
 */
package com.albeza.albeza_shop.settings;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ChangePayPwd2Activity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the first payment password, set when quick collection asks for it, then changed under 设置. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    @Test
    public void setsThePayPasswordFirstThenChangesIt() {
        Activity home = logIn(merchant("13900028001").phone);
        click(home, R.id.shop_quick_collection_tv);
        // The prompt appears only after the tap is handled, so the test waits for a dialog that
        // shows the notice. dialog() is checked for null before its window is read.
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("您尚未设置支付密码,请先进行设置"));
        click(dialog(), "去设置");
        Activity first = next(home);
        assertScreen(first, SetPayPwd1Activity.class, "设置支付密码", "请设置6位数字支付密码");
        type(first, R.id.inputView, "246810");
        Activity confirm = next(first);
        // This confirmation differs from the first entry in its last digit, so it is turned down
        // with a toast. The same confirm screen then takes the matching password.
        type(confirm, R.id.inputView, "246811");
        click(confirm, "确定");
        assertEquals("两次输入不一致", toast());
        type(confirm, R.id.inputView, "246810");
        click(confirm, "确定");
        Activity setup = awaitScreen(confirm);
        assertScreen(setup, SetupActivity.class, "修改支付密码");
        assertEquals("支付密码设置成功", toast());

        // Sets 135790 in place of 246810, so the old-password screen opened next must judge
        // against the new value.
        setup = change(setup, "246810", "135790");
        click(setup, R.id.hv_change_pay_pwd);
        Activity old = next(setup);
        type(old, R.id.inputView, "246810");
        // 246810 no longer matches, so an error toast is expected. The test waits for it instead
        // of reading it at once, and the same input then accepts 135790.
        await(() -> "原支付密码错误".equals(toast()));
        type(old, R.id.inputView, "135790");
        assertEquals(ChangePayPwd2Activity.class, awaitScreen(old).getClass());
    }

    /** Setup → 修改支付密码: the old password, the new one twice; returns the Setup screen that opens again. */
    private static Activity change(Activity setup, String oldPwd, String newPwd) {
        click(setup, R.id.hv_change_pay_pwd);
        Activity old = next(setup);
        type(old, R.id.inputView, oldPwd);
        Activity second = awaitScreen(old);
        type(second, R.id.inputView, newPwd);
        Activity third = next(second);
        type(third, R.id.inputView, newPwd);
        click(third, "确定");
        // The confirmed change leads back to a Setup screen, which the caller goes on with.
        Activity again = awaitScreen(third);
        assertEquals("支付密码设置成功", toast());
        return again;
    }
}
