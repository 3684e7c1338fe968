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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Checkable;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: register a new account from the login screen; the app then logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registersAndLogsIn() {
        AppDriver.pointAppAtServer();
        Activity login = launch(LoginActivity.class, new Intent());
        // Login is used only after MyApplication.publicKey is non-empty.
        await(() -> !MyApplication.publicKey.isEmpty());
        click(login, "注册");
        Activity register = next(login);
        // The private uuid field is read by reflection; the same key asks the server which picture
        // code it issued for this screen.
        String key = ReflectionHelpers.getField(register, "uuid");
        // Waits until a picture code exists on the server under that key.
        await(() -> server().picCode(key) != null);

        String phone = "13900000003";
        type(register, R.id.et_phone, phone);
        type(register, R.id.etxt_imagecode, server().picCode(key));
        click(register, "获取验证码");
        await(() -> "获取验证码成功".equals(toast()));
        String sms = server().smsCode(phone, "100010");
        type(register, R.id.et_pwd, "abc123");
        click(register, R.id.btn_next_step);
        // No SMS code has been typed yet, and this toast is read at once, without waiting.
        assertEquals("请输入正确的验证码", toast());

        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        type(register, R.id.et_captcha, sms.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_next_step);
        await(() -> "短信验证码错误".equals(toast()));

        // The agreement checkbox is already checked; the test never ticks it.
        assertTrue(((Checkable) register.findViewById(R.id.cb_xy)).isChecked());
        type(register, R.id.et_captcha, sms);
        click(register, R.id.btn_next_step);
        // awaitScreen is used because home opens only after the app logs in by itself.
        Activity home = awaitScreen(register);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(phone, UserData.getInstance().getPhone());
        // The new account's merchant number is the empty string, not null.
        assertEquals("", UserData.getInstance().getMerchantNo());
    }
}
