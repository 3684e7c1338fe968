package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;

import com.albeza.albeza_shop.activity.MyMerchantNameAct;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: the detail screens that open from a row the server lists (coupons bought and used, collection services)
 * and the merchant-name screen open from the screens that start them, reached from the login screen as an approved
 * merchant of the server stand-in would.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensOpen3Test {

    @Test
    public void upgradableServiceOpensUpdate() {
        MerchantServer.Account merchant = merchant("13900007303");
        merchant.addProduct("B01", "扫码收款", "4", "QR8001", true);
        Activity home = logIn(merchant.phone);
        click(home, R.id.tv_my);
        click(home, R.id.hv_receive_serve);
        Activity services = next(home);
        await(() -> texts(services).contains("扫码收款"));
        click(services, "升级");
        assertScreen(next(services), UpdateServeActivity.class, "更新服务", "收款码", "QR8001");
    }

    @Test
    public void businessInfoOpensMerchantName() {
        MerchantServer.Account merchant = merchant("13900007304");
        merchant.province = "江西省";
        merchant.city = "南昌市";
        merchant.district = "东湖区";
        Activity home = logIn(merchant.phone);
        click(home, R.id.tv_my);
        click(home, R.id.hv_business_address);
        Activity info = awaitScreen(home);
        await(() -> texts(info).contains("江西省-南昌市-东湖区"));
        click(info, R.id.txt_name_update);
        assertScreen(next(info), MyMerchantNameAct.class, "商家名称", "好运小店", "保存");
    }
}
