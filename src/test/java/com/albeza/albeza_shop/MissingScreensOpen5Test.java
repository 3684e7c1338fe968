package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;

import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.activity.MySwipeDeviceActivity;
import com.albeza.albeza_shop.activity.OrderActivity;
import com.albeza.albeza_shop.activity.OrderPayActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 7: two more of the screens the first commit starts open from the screens that start them — settling a shop's
 * goods opens the order (ShopIndexActivity -> OrderActivity), and paying it lets the merchant pick a card reader
 * (OrderPayActivity -> MySwipeDeviceActivity); reached from the login screen as an approved merchant would.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensOpen5Test {

    @Test
    public void settlingShopGoodsOpensTheOrder() {
        MerchantServer.Account merchant = merchant("13900007501");
        Activity order = settle(merchant);
        assertScreen(order, OrderActivity.class, "确认订单", merchant.userName, "￥ 2.50",
                String.valueOf(merchant.orders.get(0).get("billNo")));
    }

    @Test
    public void choosingTheReaderOfAnOrderOpensTheBoundReaders() {
        MerchantServer.Account merchant = merchant("13900007502");
        merchant.addTerminal("8000123456789", "P27", "刷卡收款");
        Activity order = settle(merchant);
        click(order, R.id.btn_pay);
        Activity pay = next(order);
        assertScreen(pay, OrderPayActivity.class, "￥ 2.50");
        click(pay, R.id.hv_device_set);
        Activity readers = next(pay);
        await(() -> texts(readers).contains("P27: 8000123456789"));
        assertScreen(readers, MySwipeDeviceActivity.class, "选择机具", "刷卡收款");
    }

    /** Logs in, opens a shop as the shopping list does, adds one of its goods and settles it. */
    private static Activity settle(MerchantServer.Account merchant) {
        MerchantServer.Account owner = server().addAccount("1380000" + merchant.phone.substring(7), "abc123");
        owner.addGoods("矿泉水", "2.50");
        logIn(merchant.phone);
        Intent intent = new Intent();
        intent.putExtra("id", owner.userId);
        intent.putExtra("phone", owner.phone);
        intent.putExtra("name", "王小二");
        intent.putExtra("address", "人民路1号");
        Activity shop = launch(ShopIndexActivity.class, intent);
        await(() -> texts(shop).contains("矿泉水"));
        click(shop, R.id.btn_add);
        click(shop, R.id.tv_shop_index_settle);
        return awaitNext(shop);
    }
}
