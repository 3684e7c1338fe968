package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;

import com.albeza.albeza_shop.activity.ProfitInInfoActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.server.MerchantServer;

import java.math.BigDecimal;
import java.util.Arrays;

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

    @Test
    public void profitIncomeRowOpensItsDetails() {
        MerchantServer.Account merchant = merchant("13900007104");
        merchant.profits.put("2026-12-01", new BigDecimal("3.2"));
        merchant.profitsWithdrawn.put("2026-12-02", new BigDecimal("1"));
        Activity home = logIn(merchant.phone);
        clickItem(home.getWindow().getDecorView(), "收益钱包");
        Activity profit = next(home);
        click(profit, "明细");
        Activity records = next(profit);
        await(() -> texts(records).containsAll(Arrays.asList("+3.20", "-1.00")));
        clickItem(records.getWindow().getDecorView(), "+3.20");
        assertScreen(next(records), ProfitInInfoActivity.class, "收益详情", "推广收益", "+3.20元",
                "2026-12-01");
    }
}
