package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;

import com.albeza.albeza_shop.activity.ChooseImageActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: the photo chooser of a refused collection service opens from the screens that start it, once the server
 * stand-in answers what those wait for; reached from the login screen (the referred user's onboarding step:
 * onboarding.ReferredOnboardingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensOpen4Test {

    @Test
    public void refusedPhotoOfServiceOpensChooser() {
        MerchantServer.Account merchant = server().addAccount("13900007402", "abc123");
        merchant.merchantNo = "M13900007402";
        merchant.merStatus = "4";
        merchant.merchantName = "好运小店";
        merchant.addProduct("B01", "扫码收款", "3", "", false);
        merchant.addPhoto("9", "身份证正面", false);
        merchant.addPhoto("11", "银行卡正面", true);
        Activity home = logIn(merchant.phone);
        click(home, R.id.tv_my);
        click(home, R.id.hv_receive_serve);
        Activity services = next(home);
        await(() -> texts(services).contains("扫码收款"));
        clickItem(services.getWindow().getDecorView(), "扫码收款");
        Activity detail = next(services);
        await(() -> texts(detail).contains("银行卡正面不清晰"));
        click(detail, R.id.serve_detail_certificate);
        Activity photos = awaitNext(detail);
        clickItem(photos.getWindow().getDecorView(), "银行卡正面");
        assertScreen(next(photos), ChooseImageActivity.class, "银行卡正面");
    }
}
