/*
 * Drives the app under Robolectric through the support entries of the My tab. With the merchant's
 * service phone set on the server, tapping contact shows a call dialog. Confirming it without
 * CALL_PHONE gives a toast and opens the app's details settings; once the permission is granted,
 * the same steps start an ACTION_CALL to that number. The test then opens the help center and the
 * two agreement pages, and checks that each is a WebViewActivity loading its path under the test
 * server's URL.
 */
package com.albeza.albeza_shop.messages;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: the merchant calls the service phone from My → 联系我们, and opens the help center and the agreements. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void callsServiceAndOpensHelpPages() {
        // The number set here is checked twice: by the dialog text in awaitCallDialog and by the
        // tel: URI of the call intent.
        merchant("13900000035").servicePhone = "4008001234";
        Activity home = logIn("13900000035");
        assertFalse("online chat stays hidden in this flavour", texts(home).contains("在线客服"));
        click(home, "我的");

        // This first attempt runs without CALL_PHONE, so confirming does not call. It gives the
        // permission toast, and the next started activity is the application-details settings
        // screen.
        click(home, R.id.hv_contact_we);
        awaitCallDialog();
        click(dialog(), "确认");
        assertEquals("请先设置拨打电话权限", toast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Granting the permission on the shadow application lets the same tap and confirm start
        // ACTION_CALL, with the phone as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.hv_contact_we);
        awaitCallDialog();
        click(dialog(), "确认");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        // The help center sits on the My tab itself, while both agreements sit one level down
        // under hv_more, so their pages are started from that activity.
        click(home, R.id.hv_help_center);
        assertPage(next(home), "帮助中心", "explanation");
        click(home, R.id.hv_more);
        Activity more = next(home);
        click(more, R.id.hv_useragreement);
        assertPage(next(more), "用户服务协议", "agreement/user.html");
        click(more, R.id.hv_privacypolicy);
        assertPage(next(more), "隐私政策", "agreement/privacy.html");
    }

    /** Waits for the dialog that offers to call the service phone of the server. */
    private static void awaitCallDialog() {
        // Checking for a null dialog first keeps getWindow from being called when no dialog is
        // shown yet.
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).toString().contains("客服电话:4008001234"));
    }

    /** The web screen shows the title and loads the stand-in's page. */
    private static void assertPage(Activity page, String title, String path) {
        assertEquals(WebViewActivity.class, page.getClass());
        assertTrue(texts(page).contains(title));
        // The shadow WebView records only the last URL loaded, so only the most recent load is
        // compared with the server base URL plus the relative path.
        assertEquals(server().url() + path, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
