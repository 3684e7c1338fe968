package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;

import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: the referred user's onboarding step opens from the screen that starts it, once the server stand-in answers
 * what it waits for; reached from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensOpen4Test {

    @Test
    public void referredUserCompletingDetailsOpensOnboardingStep() {
        MerchantServer.Account user = server().addAccount("13900007401", "abc123");
        user.recommender = "10001";
        user.agentNo = "A1001";
        user.superPushBpId = "B01";
        Activity home = logIn(user.phone);
        click(home, R.id.shop_quick_collection_tv);
        String prompt = "您还未完善资料，请先完善资料";
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(prompt));
        click(dialog(), "确定");
        assertScreen(awaitNext(home), IntoStep2Activity.class, "商户认证", "经营类目", "身份证正面",
                "手持身份证");
    }
}
