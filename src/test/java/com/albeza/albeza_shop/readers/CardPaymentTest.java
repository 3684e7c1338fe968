/*
 * Two tests take card payments through a reader, with card bins seeded before each test so the
 * server can name the bank and card type. The first uses a reader with a PIN pad and two acquiring
 * merchants. It checks a zero amount and a merchant short of quota, pays 100 and follows the trade
 * details to an advert and to 开票. The second uses a reader without a PIN pad and pays once. It
 * then swipes a card the server declines and checks the failure screen and 再刷一笔. card() and
 * chooseMerchant() set the next card and the acquiring merchant.
 */
package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitAnswers;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.openCardPayment;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.signAndPay;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.typeAmount;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.SaleTicketActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.server.MerchantServer;
import com.albeza.stubs.GivenReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Job 15: a card payment from Home through a reader — amount, acquiring merchant, swipe, signature, PIN — to the
 * trade's details, against the server stand-in, which issues the order and bill number and takes the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @Before
    public void knownCards() {
        // Bins are keyed by the card number's first six digits; 6222021234567890123 matches 622202
        // and 6259061234567890 matches 625906.
        server().cardBins.put("622202", new String[]{"工商银行", "借记卡"});
        server().cardBins.put("625906", new String[]{"招商银行", "贷记卡"});
    }

    @Test
    public void pinPadReaderCollectsThroughChosenMerchant() {
        MerchantServer.Account merchant = merchant("13900001501");
        // A bonus balance is given so the details show a fee paid by 鼓励金.
        merchant.bonus = new BigDecimal("5");
        merchant.addAcqMerchant("G0571", "杭州", "8", "餐饮", "A1001", "西湖小馆", "5000");
        // Both merchants share a region and trade and differ only in name, number and last value:
        // 5000 for 西湖小馆, 50 for 湖滨面馆. The 100 payment through 湖滨面馆 is refused and the one through
        // 西湖小馆 goes through.
        merchant.addAcqMerchant("G0571", "杭州", "8", "餐饮", "A1002", "湖滨面馆", "50");
        Activity home = logIn(merchant.phone);
        giveReader("K205-1501", "KSN1501000000001");
        card("6222021234567890123");
        Activity card = openCardPayment(home, R.id.shop_forthwith_collection_tv);
        // The acquiring merchants load asynchronously; 餐饮 shows once they have arrived.
        await(() -> texts(card).contains("餐饮"));
        assertScreen(card, CardActivity.class, "T+0收款", "杭州");

        // An amount of 0 must be refused before any reader step.
        click(card, "0");
        click(card, "收款");
        assertEquals("请输入正确金额", toast());

        click(card, "餐饮");
        // The first merchant shown is 西湖小馆, so it is the one tapped to switch to 湖滨面馆.
        chooseMerchant(card, "西湖小馆", "湖滨面馆");
        typeAmount(card, "100");
        click(card, "收款");
        assertEquals("该商户今日额度不足，请重新选择", toast());

        chooseMerchant(card, "湖滨面馆", "西湖小馆");
        server().offerAdvert("130", "pic", "收款有礼", 0, 9, 0);    // the trade-result advert (changeADVURL(2))
        click(card, "收款");
        // Two screens follow the amount screen before signAndPay signs and pays; each awaitScreen
        // waits for the next of them.
        Activity detail = signAndPay(awaitScreen(awaitScreen(card)));
        // The order id is read from the first order the server recorded for the account, so the
        // details can be matched against it.
        String orderId = String.valueOf(merchant.orders.get(0).get("orderId"));
        await(() -> texts(detail).contains("鼓励金抵扣手续费：0.60"));
        assertScreen(detail, TradeDetailActivity.class, "交易成功", "¥ 100.00", orderId);

        awaitAnswers(); // the advert's link comes in an answer of its own
        click(detail, R.id.ivew_adv);
        assertScreen(awaitNext(detail), WebViewActivity.class, "收款有礼");

        click(detail, "开票");
        // The invoice names the merchant that took the payment and masks the card to its first six
        // and last four digits.
        assertScreen(next(detail), SaleTicketActivity.class, "西湖小馆", "A1001", "622202******0123", "100.00");
    }

    @Test
    public void readerWithoutPinPadCollectsThenIssuerDeclinesACard() {
        MerchantServer.Account merchant = merchant("13900001502");
        // The service list includes superPos, and this test collects through the super collection
        // entry.
        merchant.services = "pos,superPos,qr,fast";
        // The server declines this exact card number, so only the second payment fails.
        server().declinedCards.add("6259061234567890");
        Activity home = logIn(merchant.phone);
        giveReader("P27-1502", "KSN1502000000001");
        card("6222021234567890123");
        Activity card = openCardPayment(home, R.id.shop_super_collection_tv);
        typeAmount(card, "250");
        click(card, "收款");
        // The same two screens come before signing even on the reader without a PIN pad.
        Activity detail = signAndPay(awaitScreen(awaitScreen(card)));
        assertScreen(detail, TradeDetailActivity.class, "交易成功", "¥ 250.00");

        card("6259061234567890");
        Activity again = openCardPayment(home, R.id.shop_super_collection_tv);
        typeAmount(again, "80");
        click(again, "收款");
        Activity declined = signAndPay(awaitScreen(awaitScreen(again)));
        assertScreen(declined, TradeDetailActivity.class, "交易失败", "¥ 80.00", "交易失败：发卡行拒绝交易");
        click(declined, "再刷一笔");
        // 再刷一笔 opens a new card screen rather than returning to an earlier one.
        assertScreen(next(declined), CardActivity.class, "T+0收款");
    }

    /** The card the reader reads next, a magnetic stripe with PIN 123456. */
    private static void card(String number) {
        // GivenReader fields are static, so each call replaces the card for every later swipe
        // until set again.
        GivenReader.cardNo = number;
        GivenReader.track2 = number + "D25121010000000000F";
        GivenReader.pin = "123456";
    }

    /** Taps the merchant shown and picks another in ChooseMerchantActivity2. */
    private static void chooseMerchant(Activity card, String shown, String wanted) {
        // The tap must hit the merchant currently shown; returnResult then brings the choice back
        // to the card screen.
        click(card, shown);
        Activity choose = awaitNext(card);
        clickItem(choose.getWindow().getDecorView(), wanted);
        returnResult(card, choose);
    }
}
