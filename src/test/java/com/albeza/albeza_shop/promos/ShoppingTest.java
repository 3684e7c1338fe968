/*
 * Walks a merchant through buying from other merchants' trade shops and paying by card, against
 * the test server and a reader set up with giveReader. keeper creates the shop-keeping accounts
 * and their goods. The buyer's empty showSuperPush gives the shop list on the hidden shopping tab.
 * The flow runs search, shop, price change, order, payment screen, reader choice and card payment;
 * each step acts on the screen the step before opened, so the steps must keep this order.
 */
package com.albeza.albeza_shop.promos;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.findReader;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.signAndPay;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.OrderActivity;
import com.albeza.albeza_shop.activity.OrderPayActivity;
import com.albeza.albeza_shop.activity.SearchDetailActivity;
import com.albeza.albeza_shop.activity.ShopIndexActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.server.MerchantServer;
import com.albeza.stubs.GivenReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Job 47, trade shops: with no referral programme (showSuperPush empty) HomeActivity makes tab 2 the shop list and
 * hides its tab; from the list the merchant searches a shop, adds its goods, settles a price within 20 % of the
 * total, places the order, picks the bound reader the order is paid with, and the customer's card pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    @Test
    public void merchantFindsAShopOrdersItsGoodsAndPaysByCard() {
        MerchantServer.Account buyer = merchant("13900024701");
        // Without this empty value tab 2 would hold the referral programme rather than the shop
        // list.
        buyer.showSuperPush = "";
        buyer.userName = "张三";
        // This bound terminal is the one the reader list later shows as P27: KSN4701000000001.
        buyer.addTerminal("KSN4701000000001", "P27", "刷卡收款");
        // Maps the customer's card prefix 622202 to 工商银行 借记卡 for the payment at the end.
        server().cardBins.put("622202", new String[]{"工商银行", "借记卡"});
        keeper("13800024702", "王小二", "小二杂货铺").addGoods("矿泉水", "2.50");
        MerchantServer.Account baker = keeper("13800024703", "李大嫂", "大嫂面包房");
        baker.addGoods("吐司", "12.00");
        baker.addGoods("牛角包", "6.50");
        Activity home = logIn(buyer.phone);
        assertEquals(View.GONE, home.findViewById(R.id.tv_shopping).getVisibility());
        click(home, R.id.tv_shopping);   // the hidden tab, as HomeActivity opens it
        await(() -> texts(home).containsAll(Arrays.asList("小二杂货铺", "大嫂面包房")));

        click(home, R.id.et_search);
        Activity search = awaitNext(home);
        type(search, R.id.et_search, "面包");
        // Searching 面包 must keep 大嫂面包房 and drop 小二杂货铺, whose name lacks it.
        await(() -> texts(search).contains("大嫂面包房") && !texts(search).contains("小二杂货铺"));
        assertEquals(SearchDetailActivity.class, search.getClass());
        clickItem(search.getWindow().getDecorView(), "大嫂面包房");
        Activity shop = awaitNext(search);
        await(() -> texts(shop).containsAll(Arrays.asList("吐司", "牛角包")));
        // The keeper shows masked as *大嫂 and 138****4703, and the total starts at 0.00.
        assertScreen(shop, ShopIndexActivity.class, "*大嫂", "138****4703", "人民路1号", "0.00");
        click(shop, R.id.btn_add);
        click(shop, R.id.btn_add);
        // Two taps put two items in the basket: 24.00 is two of the 12.00 item.
        assertTrue(texts(shop).containsAll(Arrays.asList("24.00", "结算(2)")));

        click(shop, R.id.tv_shop_index_change);
        type(dialog(), "30");
        click(dialog(), "确定");
        // 30 is 25 % above 24.00, outside the 20 % band, so it is refused.
        assertEquals("成交价不能偏差原价格20%", toast());
        click(shop, R.id.tv_shop_index_change);
        type(dialog(), "20");
        click(dialog(), "确定");
        // 20 is about 16.7 % below 24.00 and is accepted, shown as 20.0.
        assertTrue(texts(shop).contains("20.0"));
        click(shop, R.id.tv_shop_index_change);   // within 20 % of 20.0, yet more than 20 % below the goods' 24.00
        type(dialog(), "17");
        click(dialog(), "确定");
        // 17 is 15 % below 20.0 but about 29 % below 24.00; it is refused and 20.0 stays, so the
        // band is taken from the goods' total.
        assertTrue(texts(shop).contains("20.0"));
        click(shop, R.id.tv_shop_index_settle);
        Activity order = awaitNext(shop);
        // The bill number comes from the order the server recorded for the buyer when the shop
        // settled.
        assertScreen(order, OrderActivity.class, "确认订单", "张三", "￥ 20.00",
                String.valueOf(buyer.orders.get(0).get("billNo")));

        click(order, R.id.btn_pay);
        Activity pay = awaitNext(order);
        assertScreen(pay, OrderPayActivity.class, "￥ 20.00", "张*（139****4701)", "未连接");
        click(pay, R.id.btn_swipe);
        // The payment screen starts with no reader (未连接), so a first swipe only toasts 机具未连接.
        assertEquals("机具未连接", toast());
        click(pay, R.id.hv_device_set);
        Activity readers = awaitNext(pay);
        await(() -> texts(readers).contains("P27: KSN4701000000001"));
        giveReader("P27-4701000000001", "KSN4701000000001");   // the reader of that number, within reach
        GivenReader.cardNo = "6222021234567890123";                // and the customer's card
        GivenReader.track2 = GivenReader.cardNo + "D25121010000000000F";
        GivenReader.pin = "123456";
        clickItem(readers.getWindow().getDecorView(), "P27: KSN4701000000001");
        // The chosen reader is handed back to the payment screen, which shows its name; findReader
        // is called before the connection toast is awaited.
        returnResult(pay, readers);
        assertTrue(texts(pay).contains("P27-KSN4701000000001"));
        findReader();
        await(() -> "设备连接成功".equals(toast()));

        click(pay, R.id.btn_swipe);
        // Swiping opens one screen and then another; the second goes through signAndPay, which
        // returns the trade detail.
        Activity detail = signAndPay(awaitScreen(awaitScreen(pay)));
        assertScreen(detail, TradeDetailActivity.class, "交易成功", "¥ 20.00");
    }

    /** A user who keeps a trade shop. */
    private static MerchantServer.Account keeper(String phone, String name, String shopName) {
        // Keepers are plain accounts with a password and a name, shop name and shared address that
        // the shop screen shows.
        MerchantServer.Account keeper = server().addAccount(phone, "abc123");
        keeper.userName = name;
        keeper.shopName = shopName;
        keeper.shopAddress = "人民路1号";
        return keeper;
    }
}
