package com.albeza.albeza_shop.account;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.TestUpdateIPAct;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.server.MerchantServer;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the hidden code on the login screen opens the environment switch; the next requests go to the new address. */
@RunWith(RobolectricTestRunner.class)
public class SwitchServerTest {

    @Test
    public void secretCodeSwitchesTheServerAndLoginGoesThere() throws Exception {
        AppDriver.pointAppAtServer();
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        await(() -> !MyApplication.publicKey.isEmpty());
        // Port 0 lets the system pick a free port; url() gives the address the app is told to use.
        MerchantServer other = MerchantServer.start(0);
        try {
            other.addAccount("13800000007", "abc12345");   // only the other server knows this user

            AppDriver.type(login, R.id.et_pwd, "#*apptype*#");
            // Typing the code alone opens the switch screen; no button is pressed.
            Activity screen = AppDriver.next(login);
            assertEquals(TestUpdateIPAct.class, screen.getClass());
            // The code does not stay in the password field: the login texts show the hint 请输入密码.
            assertTrue(AppDriver.texts(login).contains("请输入密码"));
            AppDriver.click(screen, "准生产环境");   // environment 1 (2 would send the VIP page to a fixed address)
            AppDriver.type(screen, R.id.et_core_url, other.url());
            click(screen, "保存");
            assertEquals("环境已切换", AppDriver.toast());
            assertTrue(screen.isFinishing());
            // The saved preferences are checked directly, not just the toast.
            assertEquals(1, PreferenceUtils.getIntParam("change_key"));
            assertEquals(other.url(), PreferenceUtils.getStringParam("core_url"));

            AppDriver.type(login, R.id.et_phone, "13800000007");
            AppDriver.type(login, R.id.et_pwd, "abc12345");
            click(login, "登录");
            // Waits for login to finish, since success goes through the newly chosen server.
            await(login::isFinishing);
            assertEquals(HomeActivity.class, AppDriver.next(login).getClass());
            // A null account on the default server shows that the login never reached it.
            assertEquals(null, server().account("13800000007"));
        } finally {
            // Stopped in finally so that a failed assertion doesn't leave the second server
            // running.
            other.stop();
        }
    }
}
