/*
 * Two tests take card payments that the server's risk flags route through extra checks before the
 * signature. swipeCard logs in, gives a reader and card, enters an amount and returns the screen
 * after 收款. It also stores the home screen in a field that the second test reuses for a later
 * payment, so it must run before that field is read. The first test verifies the card holder by
 * form and SMS code, wrong code first. The second fails a face check, passes it, pays, and then
 * sets a risk stop that ends the next payment with its message. faceCheck supplies a face image
 * and walks the liveness screen.
 */
package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.openCardPayment;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.signAndPay;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static com.albeza.albeza_shop.AppDriver.typeAmount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoLivenessFailActivity;
import com.albeza.albeza_shop.activity.RealAuthenticationActivity;
import com.albeza.albeza_shop.activity.SignActivity;
import com.albeza.albeza_shop.activity.TradeDetailActivity;
import com.albeza.server.MerchantServer;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.stubs.GivenReader;
import com.minivision.livebodylibrary.util.FaceDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: risk control asks for the card holder's verification (name, ID, phone, SMS code) or the merchant's face
 * check (MiniVision liveness) before the signature; a refused face shows the failure screen, error F002 stops.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskCheckTest {

    @Before
    public void knownCard() {
        server().cardBins.put("622202", new String[]{"工商银行", "借记卡"});
    }

    @Test
    public void cardHolderVerifiesBeforeSigning() {
        MerchantServer.Account merchant = merchant("13900001601");
        // mustValidate makes the payment raise a dialog offering 进行认证 before signing.
        merchant.mustValidate = true;
        Activity swipe = swipeCard(merchant, "K205-1601", "120");
        await(() -> dialog() != null);
        click(dialog(), "进行认证");
        Activity verify = awaitScreen(swipe);
        // The verification screen shows the swiped card masked to its first six and last four
        // digits.
        assertScreen(verify, RealAuthenticationActivity.class, "622202******0123");
        field(verify, R.id.lrt_name, "李四");
        field(verify, R.id.lrt_id_card_no, "330106199003071236");
        field(verify, R.id.lrt_phone, "13800001601");
        click(verify, "获取验证码");
        await(() -> server().smsCode("13800001601", "100031") != null);
        String code = server().smsCode("13800001601", "100031");

        // The typed code differs from the issued one in every case: 111111 if the server issued
        // 000000, otherwise 000000.
        type(verify, R.id.et_sms_code, "000000".equals(code) ? "111111" : "000000");
        click(verify, "开始验证");
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("验证码错误"));
        // The error dialog must be closed before the screen takes the next attempt.
        click(dialog(), "确定");

        type(verify, R.id.et_sms_code, code);
        click(verify, "开始验证");
        Activity detail = signAndPay(awaitScreen(verify));
        assertScreen(detail, TradeDetailActivity.class, "交易成功", "¥ 120.00");
    }

    @Test
    public void merchantPassesFaceCheckAfterARefusedFaceAndF002StopsAPayment() {
        MerchantServer.Account merchant = merchant("13900001602");
        merchant.faceCheck = true;
        // With faceMismatch on, the server refuses the face, so the first submit leads to the
        // failure screen.
        merchant.faceMismatch = true;
        Activity swipe = swipeCard(merchant, "K205-1602", "60");
        Activity human = awaitScreen(swipe);
        assertTrue(texts(human).contains("人脸识别"));
        // The first attempt's button reads 开始认证; the retry below expects 人脸识别, the text after a
        // failed check.
        faceCheck(human, "开始认证");
        click(human, "提交申请");
        Activity failed = awaitScreen(human);
        assertScreen(failed, IntoLivenessFailActivity.class, "验证失败:活体照片识别失败");
        // Leaving the failure screen returns to the face check screen held in human, which is
        // reused for the retry.
        click(failed, R.id.btn_into_next);

        // Cleared on the account object the server reads, so the retry's face is accepted.
        merchant.faceMismatch = false;
        faceCheck(human, "人脸识别");
        click(human, "提交申请");
        Activity sign = awaitScreen(human);
        assertEquals(SignActivity.class, sign.getClass());
        assertScreen(signAndPay(sign), TradeDetailActivity.class, "交易成功", "¥ 60.00");

        // Set after the first payment, so only the next payment meets the stop.
        merchant.riskStop = "该商户交易存在风险，暂停收款";
        // home was stored by swipeCard above; this payment reuses the reader and card already
        // given.
        Activity card = openCardPayment(home, R.id.shop_forthwith_collection_tv);
        typeAmount(card, "30");
        click(card, "收款");
        Activity stopped = awaitScreen(card);
        // The stopping screen closes by itself and leaves the server's message as a toast.
        await(stopped::isFinishing);
        assertEquals("该商户交易存在风险，暂停收款", toast());
    }

    /**
     * Set only by swipeCard and read only after it, so a test that skips swipeCard would find it
     * null.
     */
    private Activity home;

    /** Logs in, connects the reader and swipes a card for this amount; returns the swipe screen. */
    private Activity swipeCard(MerchantServer.Account merchant, String reader, String amount) {
        home = logIn(merchant.phone);
        // The KSN is built from the phone, for example KSN13900001601, so each account's reader is
        // distinct.
        giveReader(reader, "KSN" + merchant.phone);
        GivenReader.cardNo = "6222021234567890123";
        GivenReader.track2 = "6222021234567890123D25121010000000000F";
        GivenReader.pin = "123456";
        Activity card = openCardPayment(home, R.id.shop_forthwith_collection_tv);
        typeAmount(card, amount);
        click(card, "收款");
        return awaitScreen(card);
    }

    /** Taps the face check's button (its text) with the merchant before the camera; waits for the photo taken. */
    private static void faceCheck(Activity human, String button) {
        // A blank 64×64 image is queued as the live face before the button is tapped, so the
        // liveness screen has a photo to take.
        FaceDetector.showLiveFace(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        assertEquals(button, ((TextView) human.findViewById(R.id.btn_into_next)).getText().toString());
        click(human, R.id.btn_into_next);
        // The liveness screen finishes on its own once it has the photo; its result is handed back
        // so the face check screen offers 提交申请.
        Activity liveness = awaitScreen(human);
        await(liveness::isFinishing);
        returnResult(human, liveness);
        await(() -> texts(human).contains("提交申请"));
    }

    /**
     * LabelEditText wraps an EditText; the text is set on the inner field directly.
     */
    private static void field(Activity screen, int id, String text) {
        ((LabelEditText) screen.findViewById(id)).getEditText().setText(text);
    }
}
