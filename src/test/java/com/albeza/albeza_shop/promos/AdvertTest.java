/*
 * Checks the app's adverts against the test server. It covers the launch advert shown between the
 * splash and login, with its countdown, daily cap, minimum gap and tap-through; the login page
 * advert; the home banners; and the ally programme page with its hotline and partner app download.
 * Launches go through start, which opens MainActivity, answers consent and permissions on the
 * first run only, waits until the splash has stored the expected advert index, and returns the
 * next screen. The splash measures gaps by the wall clock, so pause sleeps real time between
 * launches, and the order of offers and launches in the first test matters.
 */
package com.albeza.albeza_shop.promos;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.followLink;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.idleFor;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.server.MerchantServer;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 46, adverts: the launch advert of job 1 (fetched while the splash waits, shown with its countdown before the
 * login screen, held back by the minimum gap and the daily cap, its page opened by a tap) and the login page's
 * advert; an advert taken off meanwhile opens nothing. The ally programme's page (home grid 成为盟主) and what
 * WebViewActivity offers on it: the hotline and the partner's app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    @Test
    public void launchAdvertCountsDownOpensItsPageAndKeepsToItsCapAndGap() {
        // Points the app at the test server before the first launch, so the splash's advert
        // request reaches the server holding the offer.
        AppDriver.pointAppAtServer();
        // The numbers after the title read here as the countdown in seconds (the screen first
        // shows 3), the daily cap and the gap in seconds (600 is ten minutes); the returned index
        // is what start waits for.
        String picture = server().offerAdvert("lancherSp", "pic", "开业大促", 3, 1, 0);   // once a day

        Activity advert = start(true, picture);
        assertScreen(advert, AdvertActivity.class, "3", "跳过");
        assertEquals(View.VISIBLE, advert.findViewById(R.id.iv_advert).getVisibility());
        // After one second the countdown shows 2; a further 2.6 s, 3.6 s in all, passes the
        // 3-second countdown, so the advert moves on to login by itself.
        idleFor(1000);
        assertTrue(texts(advert).contains("2"));
        idleFor(2600);
        assertEquals(LoginActivity.class, next(advert).getClass());
        pause(1100);
        // The relaunch is refused by the cap of one a day, so the splash goes straight to login.
        assertEquals(LoginActivity.class, start(false, picture).getClass());   // shown once today

        String weekly = server().offerAdvert("lancherSp", "pic", "会员日", 3, 5, 600);   // five times, 10 min apart
        // A new advert with five a day but a ten-minute gap is refused as well, since an advert
        // was shown only seconds before.
        assertEquals(LoginActivity.class, start(false, weekly).getClass());    // not 10 min since the last

        // With no gap and a cap of five, this gif advert passes both checks and is shown.
        String gif = server().offerAdvert("lancherSp", "gif", "周末满减", 3, 5, 0);
        pause(1100);
        advert = start(false, gif);
        assertScreen(advert, AdvertActivity.class, "3", "跳过");
        click(advert, R.id.iv_advert);
        Activity page = awaitScreen(advert);
        assertScreen(page, WebViewBVActivity.class, "周末满减", "关闭");
        // The URL is read through the shadow of the WebView that X5WebView wraps; it must be the
        // server URL plus advAuth/page?id= and the index offerAdvert returned.
        String address = shadowOf((android.webkit.WebView) ((X5WebView) page.findViewById(R.id.x5webView)).getView())
                .getLastLoadedUrl();
        assertEquals(server().url() + "advAuth/page?id=" + gif, address);
        // The advert screen finishes once its page opens, so closing the page lands on login
        // rather than back on the advert.
        assertTrue(advert.isFinishing());
        click(page, "关闭");
        assertEquals(LoginActivity.class, awaitScreen(page).getClass());

        pause(1100);
        advert = start(false, gif);
        // The advert is withdrawn after it is shown but before the tap, so the tap finds it gone.
        server().withdrawAdvert("lancherSp");
        pause(1100);   // the advert screen lets a tap through a second after the last
        click(advert, R.id.iv_advert);
        // No page opens: the advert screen just finishes and login follows.
        await(advert::isFinishing);
        assertEquals(LoginActivity.class, awaitScreen(advert).getClass());
    }

    @Test
    public void loginPageAdvertOpensItsPage() {
        server().offerAdvert("loginOrRegist", "pic", "注册有礼", 0, 0, 0);
        Activity login = AppDriver.openLogin();
        View picture = login.findViewById(R.id.iv_login_advert);
        // The picture loads asynchronously, so the tap waits until the image view has a drawable.
        await(() -> ((android.widget.ImageView) picture).getDrawable() != null);
        picture.performClick();
        Activity page = awaitNext(login);
        assertScreen(page, WebViewBVActivity.class, "注册有礼");

        server().withdrawAdvert("loginOrRegist");
        // After withdrawal the same view, tapped again, toasts 广告已下线 instead of opening a page.
        picture.performClick();
        await(() -> "广告已下线".equals(toast()));
    }

    @Test
    public void homeBannerAdvertOpensItsPage() {
        // Only two banner slots get adverts; the test waits for exactly two pictures and expects
        // the first in order to be the homeBanner1 one.
        String first = server().offerAdvert("homeBanner1", "pic", "新店开业", 0, 0, 0);
        server().offerAdvert("homeBanner3", "pic", "刷卡送礼", 0, 0, 0);
        Activity home = logIn(merchant("13900024611").phone);
        ViewGroup banners = home.findViewById(R.id.shop_rl_banner);
        await(() -> pictures(banners).size() == 2);
        pictures(banners).get(0).performClick();
        Activity page = awaitNext(home);
        assertScreen(page, WebViewBVActivity.class, "新店开业");
        assertEquals(server().url() + "advAuth/page?id=" + first, shadowOf((android.webkit.WebView)
                ((X5WebView) page.findViewById(R.id.x5webView)).getView()).getLastLoadedUrl());
    }

    /** The banner pictures the pager holds, in order. */
    private static List<View> pictures(ViewGroup banners) {
        // Each child of the banner layout is a CustomDisplayView, and every page of its pager adds
        // its iv_sale_adv view, so pictures come in child order, then page order.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            ViewGroup pager = ((com.albeza.albeza_shop.view.CustomDisplayView) banners.getChildAt(i)).getDisPager();
            for (int j = 0; j < pager.getChildCount(); j++) {
                out.add(pager.getChildAt(j).findViewById(R.id.iv_sale_adv));
            }
        }
        return out;
    }

    @Test
    public void allyPageOffersItsHotlineAndThePartnerApp() {
        MerchantServer.Account ally = merchant("13900024601");
        // The ally flag and service phone feed the page's hotline; partnerApk's 30000 bytes are
        // what the download must deliver, checked by file length at the end.
        ally.ally = "1";
        ally.servicePhone = "4006660000";
        server().partnerApk = new byte[30000];
        Activity home = logIn(ally.phone);
        clickItem(home.getWindow().getDecorView(), "成为盟主");
        Activity page = awaitNext(home);
        assertScreen(page, WebViewActivity.class, "成为盟主", "关闭");
        WebView web = page.findViewById(R.id.webView);

        // followLink returns the page's HTML, kept for the download link below; without CALL_PHONE
        // the app toasts and sends the user to its settings page.
        String html = followLink(page, "联系盟主顾问");   // the phone may not call yet
        assertTrue(html, html.contains("好运小店，推荐商户开通收款即得盟主奖励"));
        assertEquals("请先设置拨打电话权限", toast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the same link shows a dialog with the service phone, and 确认
        // starts ACTION_CALL for tel: plus that number.
        followLink(page, "联系盟主顾问");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(
                "客服电话:4006660000\n工作日:9:00-20:00\n非工作日9:00-18:00是否拨打？"));
        click(dialog(), "确认");
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4006660000", call.getDataString());

        // The download call is taken from the page's HTML and invoked directly on the interface
        // registered as AndroidJS, as the page's script would call it.
        Matcher download = Pattern.compile("AndroidJS.downloadAndroidApk\\('([^']*)'\\)").matcher(html);
        assertTrue(download.find());
        ((AndroidJS) shadowOf(web).getJavascriptInterface("AndroidJS")).downloadAndroidApk(download.group(1));
        click(dialog(), "马上下载");
        // The install intent only appears once the download ends, so the test waits for it, then
        // checks the APK type and that the saved file holds all 30000 bytes.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(30000, new File(install.getData().getPath()).length());
    }

    /** Lets real time pass: the splash measures the gap between adverts by the wall clock. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag if the sleep is cut short; the pause is then shorter
            // than asked.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts the app from its icon and lets the splash wait its 1.5 s once it has the advert service's answer (the
     * first time after consent and permissions) and has the picture of the advert of this number; returns the screen it
     * opens.
     */
    private static Activity start(boolean first, String index) {
        // Opens MainActivity with ACTION_MAIN, as from the launcher.
        Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Only the first launch gets the consent dialogs (同意, then 确定) and the permission
        // requests.
        if (first) {
            click(dialog(), "同意");
            click(dialog(), "确定");
            AppDriver.grantRequestedPermissions(main);
        }
        // advert_indexNumber holds the index of the advert the splash has fetched; once it equals
        // the expected index, that advert's picture is ready.
        await(() -> index.equals(PreferenceUtils.getStringParam("advert_indexNumber")));
        // 1.6 s covers the splash's 1.5 s wait, so next returns the screen it opened.
        idleFor(1600);
        return next(main);
    }
}
