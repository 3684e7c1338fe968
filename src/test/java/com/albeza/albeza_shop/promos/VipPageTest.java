/*
 * Two Robolectric tests check the member (会员) tab of the home screen against an account seeded on
 * the test server. The first test logs in with the tab switched on. It reads back the address the
 * X5 view loaded and recomputes its MD5 signature. It then feeds two links to the view's client:
 * one should open an in-app web screen, the other the system browser. The second test logs in with
 * the tab switched off and checks that the tab is gone while 微企业 still shows.
 */
package com.albeza.albeza_shop.promos;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.idle;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Job 45, the VIP page: tab 1 (会员) loads the member page at the signed address of environment 1 in the X5 web
 * view; a link of the page opens in WebViewBVActivity, one of the partner (ygs001) in the system browser. The tab is
 * hidden when the login says showVipScore "0". The page itself is the test's part: no web view loads here.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest {

    @Test
    public void memberPageLoadsAtTheSignedAddressAndOpensItsLinks() throws Exception {
        // The account's business number and VIP key must match the values the test uses below to
        // rebuild the signature; showVipScore "1" makes the tab appear.
        MerchantServer.Account member = merchant("13900024501");
        member.showVipScore = "1";
        member.businessNo = "B2024001";
        member.vipScoreKey = "vip-key-7";
        Activity home = logIn(member.phone);
        click(home, "会员");

        X5WebView web = home.findViewById(R.id.x5webView);
        // The X5 view is backed here by a platform WebView, cast so that Robolectric's shadow can
        // report the last address it loaded.
        Uri url = Uri.parse(shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        // Only the scheme, host and path are compared, because the query carries a timestamp the
        // app picks at load time.
        assertEquals("http://test-vip.example/vipScore/th/leaguerinfo", url.getScheme() + "://" + url.getHost()
                + url.getPath());
        String data = "{\"mobilePhone\":\"13900024501\",\"teamId\":\"100011\"}";
        // The data parameter arrives URL-encoded; decoded, it must be exactly this JSON of the
        // phone and team id, key order included.
        assertEquals(data, URLDecoder.decode(url.getQueryParameter("data"), "UTF-8"));
        // The signed text joins businessNo, the decoded data and the timestamp with & in this
        // order, then appends the key with no separator. The timestamp is read back from the
        // address, since only the app knows it.
        String signed = "businessNo=B2024001&data=" + data + "&timestamp=" + url.getQueryParameter("timestamp")
                + "vip-key-7";
        // BigInteger(1, digest) reads the 16 MD5 bytes as a positive number, and %032X prints it
        // in upper-case hex padded to 32 digits. A digest starting with a zero byte therefore
        // still gives 32 characters.
        assertEquals(String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)))),
                url.getQueryParameter("sign"));
        assertEquals("B2024001", url.getQueryParameter("businessNo"));

        String record = "http://test-vip.example/vipScore/th/showReturnRecord?id=7";
        // Calling the client directly acts as if the page had followed the link; idle() lets the
        // posted work run before the next screen is taken.
        web.getWebViewClient().shouldOverrideUrlLoading(web, record);
        idle();
        Activity page = next(home);
        assertScreen(page, WebViewBVActivity.class, "会员体系", "关闭");
        X5WebView pageWeb = page.findViewById(R.id.x5webView);
        assertEquals(record, shadowOf((android.webkit.WebView) pageWeb.getView()).getLastLoadedUrl());

        // An address holding ygs001 must leave the app rather than open a second in-app screen.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/ygs001/goods?id=3");
        idle();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/ygs001/goods?id=3", browser.getDataString());
        // A null component means an implicit ACTION_VIEW intent, left to the system to resolve to
        // a browser.
        assertEquals(null, browser.getComponent());
    }

    @Test
    public void memberTabIsHiddenWhenTheLoginSaysSo() {
        Activity home = logIn(merchant("13900024502").phone);   // showVipScore "0"
        // The tab view is GONE rather than hidden, so its text must also be missing from the
        // screen's texts.
        assertEquals(View.GONE, home.findViewById(R.id.tv_vip_sys).getVisibility());
        assertFalse(AppDriver.texts(home).contains("会员"));
        assertTrue(AppDriver.texts(home).contains("微企业"));
    }
}
