package com.albeza.albeza_shop.account;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.SetPwdActivity;
import com.albeza.albeza_shop.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: reset a forgotten login password by SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void resetsPasswordAndLogsInWithTheNewOne() {
        String phone = "13900000004";
        // Seeded before the app is launched, so the phone is registered before any request is
        // made.
        server().addAccount(phone, "old123");
        AppDriver.pointAppAtServer();
        Activity login = launch(LoginActivity.class, new Intent());
        await(() -> !MyApplication.publicKey.isEmpty());
        click(login, "忘记密码");
        Activity forgot = next(login);
        // The forgot screen's uuid field is the key under which the server stores its picture
        // code, read the same way as in RegisterTest.
        String key = ReflectionHelpers.getField(forgot, "uuid");
        await(() -> server().picCode(key) != null);

        type(forgot, R.id.et_phone, phone);
        type(forgot, R.id.etxt_imagecode, server().picCode(key));
        click(forgot, "获取验证码");
        await(() -> "获取验证码成功".equals(toast()));
        type(forgot, R.id.et_captcha, server().smsCode(phone, "100021"));
        click(forgot, "下一步");
        // awaitScreen returns the screen opened once the SMS code is accepted.
        Activity setPwd = awaitScreen(forgot);
        assertEquals(SetPwdActivity.class, setPwd.getClass());

        type(setPwd, R.id.et_pwd1, "new456");
        type(setPwd, R.id.et_pwd2, "new456");
        click(setPwd, "确定");
        // again is the login screen opened after the reset, not the first login activity.
        Activity again = awaitScreen(setPwd);
        assertEquals("密码重置成功，请重新登录", toast());

        type(again, R.id.et_phone, phone);
        // The old password is tried first, so this check fails if the old password still works
        // after the reset.
        type(again, R.id.et_pwd, "old123");
        click(again, "登录");
        await(() -> "用户名或密码错误".equals(toast()));
        type(again, R.id.et_pwd, "new456");
        click(again, "登录");
        assertEquals(HomeActivity.class, awaitScreen(again).getClass());
    }
}
