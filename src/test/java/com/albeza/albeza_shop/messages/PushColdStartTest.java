package com.albeza.albeza_shop.messages;

import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.activity.DollotDetailActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 34: a risk notice or a survey order tapped while the app is closed starts the app, which after log-in opens
 * the notice's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushColdStartTest {

    @Test
    public void riskNoticeStartsTheAppAndOpensAfterLogIn() {
        Activity notice = coldStart("13900000134", "{\"bizType\":\"riskRecord\",\"merchantNo\":\"M13900000134\"}",
                "HMDManageAct");
        assertEquals(HMDManageAct.class, notice.getClass());
        assertEquals("M13900000134", notice.getIntent().getStringExtra("text"));
    }

    @Test
    public void surveyOrderNoticeStartsTheAppAndOpensTheOrderAfterLogIn() {
        Activity order = coldStart("13900000234", "{\"type\":\"surveyOrder\",\"orderNo\":\"S234\"}",
                "DollotDetailActivity");
        assertEquals(DollotDetailActivity.class, order.getClass());
        assertEquals("S234", order.getIntent().getStringExtra("orderNo"));
    }

    /** The notice tapped while the app is closed starts it; the user agrees, logs in; returns the screen after Home. */
    private static Activity coldStart(String phone, String exParams, String target) {
        AppDriver.destroyFinished(); // an earlier test's screens: the app is closed
        merchant(phone);
        AppDriver.pointAppAtServer();
        PushTest.open(exParams);
        Intent start = startedScreen(MainActivity.class);
        assertEquals(target, start.getStringExtra("EXTRA_BUNDLE"));

        Activity main = AppDriver.open(start);
        click(dialog(), "同意");
        click(dialog(), "确定");
        AppDriver.grantRequestedPermissions(main);
        AppDriver.idleFor(1600);
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());
        Activity home = logIn(login, phone, "abc123");
        assertEquals(HomeActivity.class, home.getClass());
        return next(home);
    }

    /**
     * The first intent of the screen of this class that the receivers started (it opens the task; a later launcher
     * intent only brings that task to the front); the others are passed over.
     */
    private static Intent startedScreen(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (found == null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + screen.getSimpleName() + " started");
        }
        return found;
    }
}
