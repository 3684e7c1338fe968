package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;

import com.albeza.albeza_shop.activity.RechargeBuyInfoActivity;
import com.albeza.albeza_shop.activity.RechargerSellInfoOkActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: the detail screens that open from a row the server lists (coupons bought and used) open from the screens
 * that start them, reached from the login screen as an approved merchant of the server stand-in would.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensOpen3Test {

    @Test
    public void boughtCouponOpensItsDetails() {
        MerchantServer.Account merchant = merchant("13900007301");
        merchant.addCoupon("超级积分券", 100, 60, 4, "2026-01-01 00:00:00", "2099-12-31 23:59:59");
        Activity bought = recordsOfSuperPoints(logIn(merchant.phone), R.id.layout_gmjl, "超级积分券");
        clickItem(bought.getWindow().getDecorView(), "超级积分券");
        assertScreen(next(bought), RechargeBuyInfoActivity.class, "购买详情", "超级积分券", "100", "60", "4");
    }

    @Test
    public void usedCouponsOpenTheirDeduction() {
        MerchantServer.Account merchant = merchant("13900007302");
        merchant.addUsedCoupons("J0001,J0002", "1", "1.20", "2026-12-01 10:00:00");
        Activity used = recordsOfSuperPoints(logIn(merchant.phone), R.id.layout_dkjl, "抵扣交易手续费");
        clickItem(used.getWindow().getDecorView(), "抵扣交易手续费");
        assertScreen(next(used), RechargerSellInfoOkActivity.class, "抵扣详情", "J0001,J0002", "-1.20");
    }

    /** Opens 超级积分 from the shop tab, then its list behind {@code entry}, once it shows {@code row}. */
    private static Activity recordsOfSuperPoints(Activity home, int entry, String row) {
        click(home, R.id.rl_super_integral);
        Activity points = awaitScreen(home);
        click(points, entry);
        Activity records = next(points);
        await(() -> texts(records).contains(row));
        return records;
    }
}
