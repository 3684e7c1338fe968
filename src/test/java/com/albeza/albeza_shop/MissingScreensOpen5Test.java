package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.launch;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MySwipeDeviceActivity;
import com.albeza.albeza_shop.activity.OrderActivity;
import com.albeza.albeza_shop.activity.OrderPayActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.server.MerchantServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static void assertScreen(Activity screen, Class<?> expected, String... shown) {
        assertEquals(expected, screen.getClass());
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(shown)));
    }

    private static Activity awaitNext(Activity from) {
        Activity[] next = new Activity[1];
        await(() -> (next[0] = next(from)) != null);
        return next[0];
    }

    /** An approved merchant (merStatus 4) of the server stand-in. */
    private static MerchantServer.Account merchant(String phone) {
        MerchantServer.Account merchant = server().addAccount(phone, "abc123");
        merchant.merchantNo = "M" + phone;
        merchant.merStatus = "4";
        merchant.merchantName = "好运小店";
        return merchant;
    }

    /** Logs in through the login screen. */
    private static Activity logIn(String phone) {
        AppDriver.pointAppAtServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = launch(LoginActivity.class, new Intent());
        await(() -> !MyApplication.publicKey.isEmpty());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "abc123");
        click(login, "登录");
        return awaitNext(login);
    }
}
