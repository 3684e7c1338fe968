/*
 * Walks new accounts through merchant onboarding against the test server. Each test creates an
 * account and reaches the application screen through openApplication, then picks a registration
 * route: a scanned code, a connected reader, or free registration. Both full runs fill the ID card
 * and merchant details in enterMerchant and the settlement card in scanBankCard, then pass
 * liveness and submit. OCR and liveness results are queued on the SDK classes before the screen
 * that reads them is tapped, so these calls must keep the order of the scans. At the end the tests
 * read the fields the server received in Account.application.
 */
package com.albeza.albeza_shop.onboarding;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.bitmap;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickIn;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.photograph;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.runForResult;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.showToCamera;
import static com.albeza.albeza_shop.AppDriver.sign;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.activity.IntoLivenessFailActivity;
import com.albeza.albeza_shop.activity.income.IncomeBusinessEntityCerAct;
import com.albeza.albeza_shop.activity.income.IncomeLiveCerAct;
import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSettlementCerAct;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.server.MerchantServer;
import com.minivision.livebodylibrary.util.FaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import cn.linkface.LFLivenessSDK;
import cn.linkface.bankcard.LFBankCard;
import cn.linkface.idcard.LFIDCard;
import cn.linkface.ocr.LFCardOcr;

/**
 * Job 8: a user who has just registered applies to become a merchant from a gated feature of the home screen —
 * registration code, business product, ID card and merchant details, settlement card, (company) business licence,
 * liveness, (company) signature — and the server stand-in holds the application for review.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardMerchantTest {

    @Test
    public void smallMerchantAppliesWithScannedCode() {
        MerchantServer.Account user = server().addAccount("13900001801", "abc123");
        server().issueCode("Q18001", "A1801");
        server().livenessChannel = "JSKJ";
        // With the review not approving, the account's merStatus after submission is expected to
        // be "1", and the home screen later stores the same value.
        server().reviewApproves = false;
        Activity reg = openApplication(user);
        click(reg, "扫码注册");
        // Tapping 下一步 before any code is scanned is refused with a toast asking the user to apply
        // for the collection service.
        click(reg, "下一步");
        assertEquals("请申请收款服务", toast());
        click(reg, R.id.btn_scan_code);
        Activity scanner = awaitNext(reg);
        // The scanned URI carries the sn issued with issueCode above. Once the scanner finishes,
        // its result is handed back to reg, which then lists that code and both products.
        showToCamera(scanner, "albeza://reg?sn=Q18001");
        await(scanner::isFinishing);
        returnResult(reg, scanner);
        await(() -> texts(reg).containsAll(Arrays.asList("Q18001", "小微商户收款", "企业商户收款")));

        // This picks the small-merchant product. scanBankCard gets the settlement screen's own add
        // button here, while the company run passes 0.
        Activity settle = enterMerchant(reg, R.id.ll_income_small_merchant, "小明便利店");
        scanBankCard(settle, R.id.iv_settlement_card_add);
        click(settle, "下一步");
        Activity live = awaitNext(settle);
        assertScreen(live, IncomeLiveCerAct.class, "真人认证", "开始认证");
        // The face is queued before 开始认证 so that the liveness activity run by runForResult reads
        // it. A 300x300 bitmap passes, while the company run shows that an 8x8 one fails.
        LFLivenessSDK.showLiveFace(bitmap(300, 300));
        click(live, "开始认证");
        runForResult(live);
        await(() -> texts(live).contains("提交认证"));
        click(live, "提交认证");
        Activity submitted = awaitNext(live);
        assertScreen(submitted, IntoCommitActivity.class, "资料提交成功", "您的资料已提交，请耐心等待审核");

        Map<String, String> sent = user.application;
        assertEquals("小明便利店", sent.get("merchantName"));
        assertEquals("110101199003074514", sent.get("id_card_no"));
        assertEquals("李小明", sent.get("account_name"));
        assertEquals("6222020200001234562", sent.get("account_no"));
        assertEquals("Q18001", sent.get("pasmNo"));
        // picAttachment is one comma-joined string, and splitting it counts the pictures sent: 5
        // here, against 7 for the company run with its extra licence and signature screens.
        assertEquals(5, sent.get("picAttachment").split(",").length);
        assertEquals("1", user.merStatus);
        click(submitted, "完成");
        assertScreen(awaitNext(submitted), HomeActivity.class);
        // After 完成 the home screen holds user data whose merchant number is M followed by the
        // phone, 13900001801.
        assertEquals("M13900001801", UserData.getUserDataInSP().getMerchantNo());
        assertEquals("1", UserData.getUserDataInSP().getMerStatus());
    }

    @Test
    public void companyAppliesWithItsReader() {
        MerchantServer.Account user = server().addAccount("13900001802", "abc123");
        // In this run the liveness images are queued on FaceDetector, while the JSKJ run above
        // queues them on LFLivenessSDK.
        server().livenessChannel = "XSKJ";
        // The reader's KSN is also issued as a code, so connecting the reader fills the code on
        // reg just as a scan does.
        giveReader("P27-1802", "KSN1802000000001");
        server().issueCode("KSN1802000000001", "A1802");
        Activity reg = openApplication(user);
        click(reg, "连接机具");
        Activity connect = awaitNext(reg);
        connectReader(connect);
        returnResult(reg, connect);
        await(() -> texts(reg).containsAll(Arrays.asList("KSN1802000000001", "企业商户收款")));
        // Only the company product is chosen here; enterMerchant then picks the company merchant
        // type from its popup.
        clickItem(reg.getWindow().getDecorView(), "企业商户收款");

        Activity settle = enterMerchant(reg, R.id.ll_income_enter_merchant, "明华贸易有限公司");
        // Passing 0 makes scanBankCard tap the item labelled 银行卡正面 instead of a dedicated add
        // button.
        scanBankCard(settle, 0);
        click(settle, "下一步");
        Activity entity = awaitNext(settle);
        assertScreen(entity, IncomeBusinessEntityCerAct.class, "营业执照");
        // The question icon beside the licence opens an example screen, and its 拍照 takes the photo
        // that is returned to entity.
        clickIn(entity.getWindow().getDecorView(), "营业执照", R.id.iv_income_photo_quest);
        Activity example = awaitNext(entity);
        click(example, "拍照");
        photograph(example);
        await(example::isFinishing);
        returnResult(entity, example);
        // The test waits until no dialog shows before typing into the licence fields.
        await(() -> dialog() == null);
        type(entity, R.id.let_income_businessentity_name, "明华贸易有限公司");
        type(entity, R.id.let_income_businessentity_serialnumber, "91440300MA5F000010");
        click(entity, R.id.rl_income_businessentity_industry);
        await(() -> popup() != null);
        click(popup(), "确定");
        click(entity, R.id.rl_income_businessentity_area);
        click(popup(), "确定");
        type(entity, R.id.let_step1_income_merchant_address, "深南大道1号");
        click(entity, "下一步");
        // The first licence number is refused with this dialog. The corrected one differs only in
        // its last character, and after it 下一步 moves on.
        await(() -> dialog() != null && texts(dialog().getWindow().getDecorView())
                .contains("营业执照编号有误，请核对统一社会信用代码"));
        click(dialog(), "我知道了");
        type(entity, R.id.let_income_businessentity_serialnumber, "91440300MA5F00001A");
        click(entity, "下一步");

        Activity live = awaitNext(entity);
        // An 8x8 face leads to the failure screen, and 重新认证 returns to live, where a 300x300 face
        // then passes.
        FaceDetector.showLiveFace(bitmap(8, 8));
        click(live, "开始认证");
        runForResult(live);
        Activity failed = awaitNext(live);
        assertScreen(failed, IntoLivenessFailActivity.class, "验证失败:活体照片识别失败");
        click(failed, "重新认证");
        FaceDetector.showLiveFace(bitmap(300, 300));
        click(live, "开始认证");
        runForResult(live);
        await(() -> texts(live).contains("下一步"));
        click(live, "下一步");
        Activity signature = awaitNext(live);
        sign(signature);
        click(signature, "确认签名");
        Activity confirm = awaitNext(signature);
        click(confirm, "确认提交");
        assertScreen(awaitNext(confirm), IntoCommitActivity.class, "资料提交成功");

        Map<String, String> sent = user.application;
        assertEquals("明华贸易有限公司", sent.get("merchantName"));
        assertEquals("3", sent.get("merchantType"));
        assertEquals("91440300MA5F00001A", sent.get("licenseNo"));
        assertEquals("KSN1802000000001", sent.get("sn"));
        assertEquals("6222020200001234562", sent.get("account_no"));
        assertEquals(7, sent.get("picAttachment").split(",").length);
    }

    @Test
    public void freeRegistrationOffersThePlatformsProducts() {
        MerchantServer.Account user = server().addAccount("13900001803", "abc123");
        Activity reg = openApplication(user);
        click(reg, "免注册");
        await(() -> texts(reg).containsAll(Arrays.asList("小微商户收款", "企业商户收款")));
        click(reg, "下一步");
        assertScreen(awaitNext(reg), IncomeMerchantCerAct.class, "商户认证", "身份证正面");
    }

    /** Logs in, taps a gated feature and accepts "完善资料": the application screen. */
    private static Activity openApplication(MerchantServer.Account user) {
        Activity home = logIn(user.phone);
        // rl_no_settle is gated: its dialog's 确定 leads to IntoRegActivity, whose title and both
        // route buttons are asserted.
        click(home, R.id.rl_no_settle);
        click(dialog(), "确定");
        Activity reg = awaitNext(home);
        assertScreen(reg, com.albeza.albeza_shop.activity.IntoRegActivity.class, "服务申请", "扫码注册", "免注册");
        return reg;
    }

    /** From the product chosen: ID card (OCR), hand-held photo, merchant type and details; the settlement screen. */
    private static Activity enterMerchant(Activity reg, int merchantType, String merchantName) {
        click(reg, "下一步");
        Activity cer = awaitScreen(reg);
        // Two ID results are queued, front then back, to match the order in which the loop below
        // taps the sides. The back has no portrait, hence the null bitmap.
        LFCardOcr.showCard(new LFIDCard("李小明", "男", "汉", "1990", "03", "07", "北京市东城区东华门大街1号",
                "110101199003074514"), bitmap(400, 250), bitmap(400, 250), bitmap(100, 120));
        LFCardOcr.showCard(new LFIDCard("北京市公安局东城分局", "2015.01.01-2035.01.01"), bitmap(400, 250),
                bitmap(400, 250), null);
        // Each side runs the OCR activity for a result and waits for its dialog to close before
        // the next side is tapped.
        for (String side : new String[]{"身份证正面", "身份证反面"}) {
            clickIn(cer.getWindow().getDecorView(), side, R.id.iv_income_add);
            runForResult(cer);
            await(() -> dialog() == null);
        }
        clickIn(cer.getWindow().getDecorView(), "手持身份证", R.id.iv_income_add);
        photograph(cer);
        await(() -> dialog() == null);
        click(cer, R.id.rl_step1_income_merchant_type);
        // The popup item is clicked by its view id, so callers pass the layout id of the small or
        // company merchant type.
        popup().findViewById(merchantType).performClick();
        // With the name still empty, 下一步 is refused with the name toast before any other field is
        // filled.
        click(cer, "下一步");
        assertEquals("请输入商户名称", toast());
        type(cer, R.id.let_step1_income_merchant_name, merchantName);
        click(cer, R.id.rlSelectMccRoot);
        await(() -> popup() != null);
        click(popup(), "确定");
        click(cer, R.id.rl_step1_income_merchant_area);
        click(popup(), "确定");
        type(cer, R.id.let_step1_income_merchant_address, "东华门大街1号");
        // Under the national ID layout this number has a 2012 birth date, so it fails the 18 to 70
        // age check shown in the toast. Retyping the OCR number lets the screen continue to
        // settlement.
        type(cer, R.id.let_step1_idcard_no, "110101201203074519");
        click(cer, "下一步");
        await(() -> "年龄不在可开户范围内（18至70周岁）".equals(toast()));
        type(cer, R.id.let_step1_idcard_no, "110101199003074514");
        click(cer, "下一步");
        Activity settle = awaitNext(cer);
        assertScreen(settle, IncomeSettlementCerAct.class, "结算信息", "银行卡正面");
        return settle;
    }

    /** A card of a bank the platform doesn't settle to is refused; the card scanned (OCR) is taken. */
    private static void scanBankCard(Activity settle, int addButton) {
        // The bank name lookup for this typed number is refused with 暂不支持该银行的卡. The OCR result
        // queued next supplies the card that is then used.
        type(settle, R.id.let_step2_into_bankno, "6011000000001234567");
        click(settle, R.id.rl_step2_bank_name);
        await(() -> "暂不支持该银行的卡".equals(toast()));
        LFCardOcr.showCard(new LFBankCard("6222020200001234562", "中国工商银行", "622202", "牡丹卡", "借记卡"),
                bitmap(400, 250), bitmap(400, 250), null);
        // A nonzero addButton is clicked by id; 0 falls back to the add icon inside the item
        // labelled 银行卡正面.
        if (addButton != 0) {
            click(settle, addButton);
        } else {
            clickIn(settle.getWindow().getDecorView(), "银行卡正面", R.id.iv_income_add);
        }
        runForResult(settle);
        await(() -> dialog() == null);
        click(settle, R.id.rl_step2_bank_area);
        await(() -> popup() != null);
        click(popup(), "确定");
        // The final wait needs the card number grouped in fours (6222 0202 0000 1234 562), the OCR
        // bank name and the area confirmed in the popup, with no dialog left open.
        await(() -> texts(settle).containsAll(Arrays.asList("6222 0202 0000 1234 562", "中国工商银行",
                "北京市 北京市")) && dialog() == null);
    }
}
