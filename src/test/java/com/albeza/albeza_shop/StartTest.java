package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1, the app's start: the launcher asks for consent and permissions, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity main;

    /**
     * Runs before every test, so each one starts from a newly launched launcher with its consent
     * dialog showing.
     */
    @Before
    public void launch() {
        AppDriver.pointAppAtServer();
        main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void consentAndPermissionsLeadToLogin() {
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("用户协议与隐私政策"));
        // dialog() is read again for each click, because the permissions dialog only appears after
        // consent is given.
        click(dialog(), "同意");
        click(dialog(), "确定");
        AppDriver.grantRequestedPermissions(main);
        // Idles before the next screen is read, the same step and wait that AppStart uses.
        AppDriver.idleFor(1600);

        Activity login = AppDriver.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(texts(login).containsAll(java.util.Arrays.asList("登录", "注册", "忘记密码")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void decliningConsentClosesTheApp() {
        click(dialog(), "不同意");
        assertTrue(main.isFinishing());
        // A null next screen shows that declining started nothing after the launcher.
        assertNull(AppDriver.next(main));
    }

    @Test
    public void decliningPermissionsClosesTheApp() {
        click(dialog(), "同意");
        // 取消 on the second dialog is the permission decline; it is only reachable after 同意.
        click(dialog(), "取消");
        assertTrue(main.isFinishing());
        assertNull(AppDriver.next(main));
    }
}
