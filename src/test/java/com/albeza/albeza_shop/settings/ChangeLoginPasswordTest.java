/*
 * Changes the login password through the settings screens, first trying a wrong current password
 * that is refused. After the change the app returns to settings with a success toast. A fresh
 * login screen then refuses the old password and accepts the new one.
 */
package com.albeza.albeza_shop.settings;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.openLogin;
import static com.albeza.albeza_shop.AppDriver.openMyRow;
import static com.albeza.albeza_shop.AppDriver.refusedLogIn;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ChangePass1Activity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: My → 设置 → change the login password; the next log-in takes the new one and refuses the old one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPasswordTest {

    @Test
    public void changesLoginPasswordAndLogsInWithTheNewOne() {
        String phone = "13900027001";
        // The account's current password is "abc123", the value accepted below.
        Activity setup = openMyRow(phone, R.id.hv_set);
        click(setup, R.id.hv_change_login_pwd);
        Activity check = next(setup);
        assertScreen(check, ChangePass1Activity.class, "修改登录密码", "请输入原密码");
        type(check, R.id.et_pwd, "abc124");
        click(check, "下一步");
        // The wrong password is checked by the server, so the test waits for the toast instead of
        // reading it at once.
        await(() -> "密码错误".equals(toast()));
        type(check, R.id.et_pwd, "abc123");
        click(check, "下一步");
        Activity change = awaitNext(check);
        type(change, R.id.et_pwd1, "new456");
        type(change, R.id.et_pwd2, "new456");
        click(change, "确定");
        // After the change the flow ends back on the settings screen, which still shows the
        // change-password row.
        assertScreen(awaitNext(change), SetupActivity.class, "修改登录密码");
        assertEquals("修改密码成功", toast());

        Activity login = openLogin();
        // The old password is refused with this message, which shows the server now holds the new
        // one.
        assertEquals("用户名或密码错误", refusedLogIn(login, phone, "abc123"));
        assertEquals(HomeActivity.class, logIn(login, phone, "new456").getClass());
    }
}
