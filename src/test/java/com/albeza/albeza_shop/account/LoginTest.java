package com.albeza.albeza_shop.account;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.openLogin;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a registered merchant logs in and sees the home tab with the shop's figures from the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void merchantLogsInToHome() {
        MerchantServer.Account merchant = server().addAccount("13900000002", "abc123");
        merchant.merchantNo = "M0002";
        merchant.merStatus = "4";
        merchant.merchantName = "好运小店";
        // 12.5 is expected on screen as "12.50" and 300 as "300.00", so a check fails if the
        // amounts are not shown with two decimals.
        merchant.unsettled = new BigDecimal("12.5");
        // Keyed by LocalDate.now() in its ISO yyyy-MM-dd text form.
        merchant.collected.put(LocalDate.now().toString(), new BigDecimal("300"));

        Activity home = logIn("13900000002", "abc123");
        assertTrue(home instanceof HomeActivity);
        // Waits for the collected figure before reading the texts once for the name and the
        // unsettled amount.
        await(() -> texts(home).contains("300.00"));
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("好运小店") && shown.contains("12.50"));
    }

    @Test
    public void wrongInputShowsMessages() {
        server().addAccount("13900000012", "abc123");
        Activity login = openLogin();

        type(login, R.id.et_pwd, "abc123");
        click(login, "登录");
        // Read at once, without waiting: a missing account gives its toast as soon as 登录 is
        // clicked.
        assertEquals("请输入账号", toast());

        type(login, R.id.et_phone, "13900000012");
        type(login, R.id.et_pwd, "");
        click(login, "登录");
        // From here each toast is awaited instead of read at once.
        await(() -> "密码不能为空!".equals(toast()));

        type(login, R.id.et_pwd, "wrong1");
        click(login, "登录");
        // A wrong password for a registered phone and an unregistered phone must give different
        // messages.
        await(() -> "用户名或密码错误".equals(toast()));

        type(login, R.id.et_phone, "13900000099");
        type(login, R.id.et_pwd, "abc123");
        click(login, "登录");
        await(() -> "该手机号未注册".equals(toast()));
        // After the failed attempts the login screen is still open.
        assertFalse(login.isFinishing());
    }
}
