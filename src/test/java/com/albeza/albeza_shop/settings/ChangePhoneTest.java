/*
 * Changes the bound phone through settings: first the login password, then an SMS code sent to the
 * new number. A short number is refused before any code is requested. After success the app drops
 * back to the login screen, where the old number is unknown and the new one logs in with the
 * unchanged password.
 */
package com.albeza.albeza_shop.settings;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.openMyRow;
import static com.albeza.albeza_shop.AppDriver.refusedLogIn;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ChangePhone1Activity;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: My → 设置 → change the bound mobile number by SMS; the new phone logs in, the old one no longer does. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @Test
    public void changesBoundPhoneAndLogsInWithTheNewOne() {
        String phone = "13900029001";
        String newPhone = "13900029002";
        Activity setup = openMyRow(phone, R.id.hv_set);
        click(setup, R.id.hv_change_phone);
        Activity check = next(setup);
        assertScreen(check, ChangePhone1Activity.class, "更换手机号", "请输入登录密码");
        type(check, R.id.et_pwd, "abc123");
        click(check, "下一步");
        Activity change = awaitNext(check);

        // The number has only ten digits, so the app refuses it before asking for a code.
        type(change, R.id.et_phone, "1390002900");
        click(change, "获取验证码");
        assertEquals("不是正确的手机号", toast());
        type(change, R.id.et_phone, newPhone);
        click(change, "获取验证码");
        await(() -> "获取验证码成功".equals(toast()));
        // The code is read from the stubbed server for the new number and the "100030" SMS type,
        // so it must be requested first.
        type(change, R.id.et_msgcode, server().smsCode(newPhone, "100030"));
        click(change, "确定");
        // A successful change ends the session and opens the login screen.
        Activity login = awaitScreen(change);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("修改手机号成功", toast());

        // The old number is no longer registered, while the password itself is unchanged.
        assertEquals("该手机号未注册", refusedLogIn(login, phone, "abc123"));
        assertEquals(HomeActivity.class, logIn(login, newPhone, "abc123").getClass());
    }
}
