/*
 * Each test seeds a merchant with merchant(phone), logs in, and starts logout from one of two
 * places: 更多 under the 我的 tab, or the back key on home. It then confirms the dialog. Both tests
 * check that home finishes, that the merchant number read back from UserData.getUserDataInSP() is
 * null, and that the next screen is LoginActivity.
 */
package com.albeza.albeza_shop.account;

import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MoreActivity;
import com.albeza.albeza_shop.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a logged-in merchant logs out (My → 更多 → 退出登录, or the back key) and is back on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logsOutFromMore() {
        Activity home = logInMerchant("13900000005");
        click(home, "我的");
        // hv_more is clicked only after switching to the 我的 tab.
        click(home, R.id.hv_more);
        Activity more = next(home);
        assertTrue(more instanceof MoreActivity);

        click(more, "退出登录");
        Dialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定要退出吗？"));
        click(confirm, "确定");
        // Logout runs from MoreActivity, yet home must also finish.
        assertTrue("the exit broadcast closes the home screen", home.isFinishing());
        // Read back after logout, the merchant number must be null.
        assertNull(UserData.getUserDataInSP().getMerchantNo());
        Activity login = next(more);
        assertTrue(login instanceof LoginActivity);
        // The login screen opened after logout must show the phone that just logged out.
        assertTrue(texts(login).contains("13900000005"));
    }

    @Test
    public void backKeyLogsOut() {
        Activity home = logInMerchant("13900000015");
        // Calls onKeyDown directly with a back-key down event rather than sending it through the
        // window.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(), "确定");
        assertTrue(home.isFinishing());
        assertNull(UserData.getUserDataInSP().getMerchantNo());
        assertTrue(next(home) instanceof LoginActivity);
    }

    /**
     * The merchant must be seeded before logIn uses the same phone.
     */
    private static Activity logInMerchant(String phone) {
        merchant(phone);
        return logIn(phone);
    }
}
