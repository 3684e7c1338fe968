/*
 * Drives the logged-in app with JPush events. open simulates tapping a notice whose extras wrap
 * exParams, and pushedScreen opens the activity a receiver started. A riskRecord notice opens
 * HMDManageAct, and a control notice opens its link in WebViewBVActivity. Custom messages show
 * Home's red dot only when ope_type is 1.
 */
package com.albeza.albeza_shop.messages;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.idle;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.view.X5WebView;

import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: pushes reach the running app through its receivers: a risk notice, a risk-tip link, a red dot. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushesOpenTheirScreensWhileHomeIsInFront() {
        merchant("13900000034");
        Activity home = logIn("13900000034");
        View redDot = home.findViewById(R.id.iv_my_notice_point);
        // The dot starts hidden, so the later custom messages decide its state.
        await(() -> redDot.getVisibility() == View.GONE);

        open("{\"bizType\":\"riskRecord\",\"merchantNo\":\"M13900000034\"}");
        assertEquals(HMDManageAct.class, pushedScreen().getClass());

        String link = server().url() + "explanation";
        // The link points at the test server, and the web view must hold exactly it.
        open("{\"type\":\"control\",\"link\":\"" + link + "\"}");
        Activity page = pushedScreen();
        assertEquals(WebViewBVActivity.class, page.getClass());
        assertEquals(link, ((X5WebView) page.findViewById(R.id.x5webView)).getUrl());

        JPushInterface.pushCustomMessage(RuntimeEnvironment.getApplication(), "{\"msg\":\"注册返利\",\"ope_type\":\"0\"}",
                "{\"msg\":\"注册返利\",\"ope_type\":\"0\"}");
        // idle lets the receiver run before the dot is checked; ope_type 0 leaves it hidden.
        idle();
        assertEquals(View.GONE, redDot.getVisibility());
        JPushInterface.pushCustomMessage(RuntimeEnvironment.getApplication(), "{\"msg\":\"签到返利\",\"ope_type\":\"1\"}",
                "{\"msg\":\"签到返利\",\"ope_type\":\"1\"}");
        idle();
        assertEquals(View.VISIBLE, redDot.getVisibility());
    }

    /** The user taps a notice whose extras carry these exParams, as JPush hands them to the app. */
    static void open(String exParams) {
        JPushInterface.openNotification(RuntimeEnvironment.getApplication(), "风险提示", "请查看",
                "{\"exParams\":" + new Gson().toJson(exParams) + "}");
        idle();
    }

    /** Opens the first screen a receiver started. */
    static Activity pushedScreen() {
        // getNextStartedActivity removes the intent it returns, so each call gets the following
        // one.
        return AppDriver.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
