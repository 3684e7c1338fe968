/*
 * Follows a code for a fixed amount from Home's gather page to a paid order. codeOf opens the code
 * screen, and qrCode decodes the image it shows so the text can be checked against the account's
 * qrGatherCode and amount. The image is then saved to the album. With a reader given but not
 * connected, the first 在机具上显示二维码 opens the connect screen, and after connecting the same button
 * puts the code on the reader. A customer's HTTP GET on the code's URL pays it, and a push
 * carrying that payment's nonce_str opens the result screen.
 */
package com.albeza.albeza_shop.collect;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.followLink;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.httpGet;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.submitForm;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WechatDebitActivity;
import com.albeza.albeza_shop.activity.WxPayResultActivity;
import com.albeza.server.MerchantServer;
import com.albeza.stubs.GivenReader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.jpush.android.api.JPushInterface;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 18: the merchant's QR code of an amount, from the gather page: saved, shown on the reader (connected from the
 * screen the button opens while none is); a customer pays it and the push shows the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowQrCodeTest {

    @Test
    public void showsTheCodeOfAnAmountOnTheReaderAndItsPaymentArrives() throws Exception {
        MerchantServer.Account merchant = merchant("13900018001");
        Activity home = logIn(merchant.phone);
        giveReader("C-ME30-1801", "KSN1801000000001"); // within reach, not connected
        Activity debit = codeOf(home, "12.00");
        assertScreen(debit, WechatDebitActivity.class, merchant.phone, "微信支付", "￥12.00");
        String code = qrCode(debit);
        // The decoded URL must carry the account's gather code and end with the amount as entered,
        // with two decimals; the message argument shows the whole code on failure.
        assertTrue(code, code.contains("gatherCode=" + merchant.qrGatherCode) && code.endsWith("&amount=12.00"));
        // Tapping the image saves it.
        click(debit, R.id.wechat_ivew_qrcode);
        assertEquals("已保存到相册", toast());

        click(debit, "在机具上显示二维码");
        // With no reader connected, the button opens the connect screen instead of showing the
        // code.
        Activity connect = awaitScreen(debit);
        assertEquals(ConnectDeviceActivity.class, connect.getClass());
        connectReader(connect);
        assertEquals("机具连接成功", toast());
        // Tapped again once the reader is connected, so this time the code goes to the reader.
        click(debit, "在机具上显示二维码");
        // GivenReader.display holds what the stub reader shows, and it must equal the decoded code
        // exactly.
        await(() -> code.equals(GivenReader.display));

        assertTrue(httpGet(code + "&payType=wx").contains("支付成功")); // a customer scans the code and pays
        // The payment the server recorded for the customer's GET; its nonce_str becomes the push's
        // successCode.
        Map<String, Object> payment = merchant.payments.get(0);
        JPushInterface.pushNotification(debit, "您有一笔新的微信收款", "",
                "{\"amount\":\"12.00\",\"successCode\":\"" + payment.get("nonce_str") + "\"}");
        // The push opens the result screen over the code screen, showing the amount with 元 and the
        // successCode.
        assertScreen(awaitScreen(debit), WxPayResultActivity.class, "12.00元", (String) payment.get("nonce_str"));
    }

    /** Home → 扫码: the gather page; with this amount its 收款码 opens the code's screen. */
    private static Activity codeOf(Activity home, String amount) {
        click(home, R.id.shop_sweep_collection_tv);
        Activity web = awaitNext(home);
        assertScreen(web, WebViewActivity.class, "扫码收款");
        submitForm(web, "amount", amount);
        followLink(web, "收款码");
        return next(web);
    }

    /** What the code on the screen says, read with zxing. */
    private static String qrCode(Activity debit) throws Exception {
        ImageView view = debit.findViewById(R.id.wechat_ivew_qrcode);
        // The code image is expected as a BitmapDrawable, and any other drawable would fail this
        // cast.
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // getPixels fills ARGB ints row by row with the width as stride, which RGBLuminanceSource
        // turns into luminance for HybridBinarizer to threshold.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // decode throws when it finds no QR code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
