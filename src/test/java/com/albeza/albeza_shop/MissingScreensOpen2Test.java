package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;

import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: three more of the screens the first commit starts open from the screens that start them, once the server
 * stand-in answers what those wait for; reached from the login screen as an approved merchant would.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensOpen2Test {

    @Test
    public void quickCollectionWithoutPayPasswordOpensSetPayPassword() {
        Activity home = logIn(merchant("13900007102").phone);
        click(home, R.id.shop_quick_collection_tv);
        String prompt = "您尚未设置支付密码,请先进行设置";
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(prompt));
        click(dialog(), "去设置");
        assertScreen(next(home), SetPayPwd1Activity.class, "设置支付密码", "请设置6位数字支付密码");
    }
}
