/*
 * Runs the referral onboarding path. An account with recommender, agent number and push business
 * id set on the server taps quick collection and is sent to IntoStep2Activity. There it
 * photographs three ID items and fills the merchant details. It then adds a bank card photo on
 * IntoPhotoActivity, where the number is read from the picture, passes FaceDetector liveness on
 * HumanVerActivity and submits. The assertions check the merchant number stored locally, and check
 * that the account's agent and business id reach the application as agentNo and bpId.
 */
package com.albeza.albeza_shop.onboarding;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.bitmap;
import static com.albeza.albeza_shop.AppDriver.cardPhoto;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickIn;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.photograph;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.runForResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HumanVerActivity;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.activity.IntoPhotoActivity;
import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.server.MerchantServer;
import com.minivision.livebodylibrary.util.FaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: a user a referral brought completes the details of the product it offers — merchant details, the
 * materials' photos, MiniVision liveness — and gets a merchant number.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferredOnboardingTest {

    @Test
    public void referredUserSubmitsAndGetsMerchantNumber() {
        MerchantServer.Account user = server().addAccount("13900001901", "abc123");
        // superPushBpId and agentNo are expected back in the submitted application as bpId and
        // agentNo.
        user.recommender = "10001";
        user.agentNo = "A1901";
        user.superPushBpId = "B19";
        server().livenessChannel = "XSKJ";
        Activity home = logIn(user.phone);
        click(home, R.id.shop_quick_collection_tv);
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("您还未完善资料，请先完善资料"));
        click(dialog(), "确定");
        Activity step2 = awaitNext(home);
        assertScreen(step2, IntoStep2Activity.class, "商户认证", "身份证正面", "身份证反面", "手持身份证");

        // Some items open a popup for the photo source and others photograph directly, so 拍照 is
        // clicked only when a popup is showing.
        for (String item : new String[]{"身份证正面", "身份证反面", "手持身份证"}) {
            clickIn(step2.getWindow().getDecorView(), item, R.id.iv_income_add);
            if (popup() != null) {
                click(popup(), "拍照");
            }
            photograph(step2);
            await(() -> dialog() == null);
        }
        type(step2, R.id.let_step2_companypersonal_name, "王小红");
        type(step2, R.id.let_step1_idcard_no, "44030419850612233X");
        click(step2, R.id.rl_step1_income_merchant_type);
        popup().findViewById(R.id.ll_income_small_merchant).performClick();
        type(step2, R.id.let_step1_income_merchant_name, "小红花店");
        click(step2, R.id.rl_step1_income_merchant_area);
        click(popup(), "确定");
        type(step2, R.id.let_step1_income_merchant_address, "深南大道8号");
        click(step2, "下一步");

        Activity photos = awaitNext(step2);
        assertScreen(photos, IntoPhotoActivity.class, "身份证正面", "身份证反面", "手持身份证", "银行卡正面");
        // 下一步 is refused until the bank card photo has been added.
        click(photos, "下一步");
        assertEquals("请添加银行卡正面", toast());
        clickItem(photos.getWindow().getDecorView(), "银行卡正面"); // its number recognised (自动识别银行卡号, on)
        Activity choose = awaitNext(photos);
        click(choose, R.id.btn_choose_image);
        click(popup(), "拍照");
        // A plain photo yields no card number, so recognition fails with the retake toast. The
        // second shot is a card photo carrying the number, which reaches the application as
        // cardAccountNo.
        photograph(choose);
        await(() -> "银行卡识别失败，请重新拍摄".equals(toast()));
        click(choose, R.id.btn_choose_image);
        click(popup(), "拍照");
        photograph(choose, cardPhoto("6222021901000001234"));
        await(choose::isFinishing);
        returnResult(photos, choose);
        click(photos, "下一步");

        Activity human = awaitNext(photos);
        assertScreen(human, HumanVerActivity.class, "开始认证");
        // The face is queued before 开始认证 so that the liveness run started by runForResult reads a
        // 300x300 image and passes.
        FaceDetector.showLiveFace(bitmap(300, 300));
        click(human, "开始认证");
        runForResult(human);
        await(() -> texts(human).contains("提交申请"));
        click(human, "提交申请");
        assertScreen(awaitNext(human), IntoCommitActivity.class, "资料提交成功");

        // The stored merchant number is M followed by the account's phone, as in the other
        // onboarding tests.
        assertEquals("M13900001901", UserData.getUserDataInSP().getMerchantNo());
        assertEquals("小红花店", user.application.get("merchantName"));
        assertEquals("44030419850612233X", user.application.get("id_card_no"));
        assertEquals("B19", user.application.get("bpId"));
        assertEquals("A1901", user.application.get("agentNo"));
        assertEquals("6222021901000001234", user.application.get("cardAccountNo"));
    }
}
