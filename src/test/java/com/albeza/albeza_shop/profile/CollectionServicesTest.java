/*
 * Exercises the collection services list under My → 收款服务, using products, rates, quotas, refusals
 * and photos set on each server account before login. The first test opens an active service's
 * rate and limit screens and upgrades it. The second corrects a refused service through its photo,
 * basic, business and settlement screens, returning each result to the detail screen with
 * returnResult before the final 提交修改. The third applies by scanning a collection code and cancels
 * a refused application, and the fourth retakes a refused liveness photo. Each test then checks
 * the list texts, the toast and, where relevant, the fields the account now holds.
 */
package com.albeza.albeza_shop.profile;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.idleFor;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pickPicture;
import static com.albeza.albeza_shop.AppDriver.picture;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CaptureActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.ServerFeeActivity;
import com.albeza.albeza_shop.activity.ServerLimitActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.server.MerchantServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import cn.linkface.LFLivenessSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 26: My → 收款服务 lists the services with their states; an open one shows its rates and limits and is
 * upgraded, a refused one is corrected screen by screen (its liveness photo taken again) and sent again, a new one is
 * applied for by its collection code, and a refused application is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionServicesTest {

    @Test
    public void openServiceShowsRatesAndLimitsAndIsUpgraded() {
        MerchantServer.Account merchant = merchant("13900019011");
        // The two products differ in status, code and final flag. The list shows 升级 for 扫码收款, and
        // the test expects it gone after the update.
        merchant.addProduct("B02", "扫码收款", "4", "QR8001", true);
        merchant.addProduct("B03", "快捷收款", "2", "", false);
        merchant.addRate("B02", "扫码收款", "借记卡", "0.38%");
        merchant.addRate("B02", "扫码收款", "贷记卡", "0.60%");
        // The limit screen shows the quota amounts with 元 appended, so 5000 becomes 5000元, while
        // the last value 5 is shown as it is.
        merchant.addQuota("B02", "扫码收款", "贷记卡", "5000", "20000", "5");
        Activity services = services(logIn(merchant.phone), "扫码收款");
        assertScreen(services, CollectionServeActivity.class, "已开通", "正在使用", "升级", "快捷收款", "审核中");
        clickItem(services.getWindow().getDecorView(), "扫码收款");
        Activity detail = next(services);
        // The test waits for the detail screen's dialog to close before tapping the rate and limit
        // rows.
        await(() -> dialog() == null);
        assertScreen(detail, ServeDetailActivity.class, "服务费率", "服务限额");
        click(detail, R.id.serve_detail_serve_rate);
        assertScreen(next(detail), ServerFeeActivity.class, "借记卡", "0.38%", "贷记卡", "0.60%");
        click(detail, R.id.serve_detail_serve_limit);
        assertScreen(next(detail), ServerLimitActivity.class, "贷记卡", "5000元", "20000元", "5");

        click(services, "升级");
        Activity update = next(services);
        assertScreen(update, UpdateServeActivity.class, "收款码", "QR8001");
        // 确认更新 leads back to the list, which reloads. The 服务已更新 toast and the missing 升级 show the
        // upgrade was taken.
        click(update, "确认更新");
        Activity list = awaitScreen(update);
        await(() -> texts(list).contains("扫码收款"));
        assertEquals("服务已更新", toast());
        assertFalse(texts(list).contains("升级"));
    }

    @Test
    public void refusedServiceIsCorrectedAndSentAgain() throws Exception {
        MerchantServer.Account merchant = merchant("13900019012");
        merchant.cardName = "张三";
        merchant.idCardNo = "36010219900101123X";
        merchant.cardNo = "6217001234567890123";
        merchant.cardArea = "江西省 南昌市";
        merchant.cardBranch = "中国建设银行南昌分行";
        merchant.province = "江西省";
        merchant.city = "南昌市";
        merchant.district = "东湖区";
        merchant.detailAddress = "八一大道1号";
        merchant.merchantTypeName = "餐饮";
        merchant.addProduct("B01", "刷卡收款", "3", "", false);
        merchant.addProduct("B02", "扫码收款", "4", "QR8001", false);
        // The refused entries for B01 and the unclear bank card photo give the reasons the detail
        // screen must list, as one comma-joined line.
        merchant.refused.put("B01", List.of("3", "15", "4", "5", "6", "7"));
        merchant.addPhoto("9", "身份证正面", false);
        merchant.addPhoto("11", "银行卡正面", true);
        Activity services = services(logIn(merchant.phone), "刷卡收款");
        assertScreen(services, CollectionServeActivity.class, "审核未通过", "扫码收款", "已开通");
        clickItem(services.getWindow().getDecorView(), "刷卡收款");
        Activity detail = next(services);
        await(() -> texts(detail).contains("银行卡正面不清晰，结算账号有误，开户行地区有误，开户支行有误，联行号有误，身份证号有误，经营地址有误"));
        // Submitting before any section changes is refused with 资料未修改.
        click(detail, "提交修改");
        assertEquals("资料未修改，请修改后提交", toast());

        click(detail, R.id.serve_detail_certificate);
        Activity photos = awaitNext(detail);
        clickItem(photos.getWindow().getDecorView(), "银行卡正面");
        Activity chooser = next(photos);
        // The card picture here comes from the gallery option of the popup rather than the camera.
        click(chooser, "拍照或从相册选择");
        click(popup(), "从相册选择");
        pickPicture(chooser, picture("card"));
        await(chooser::isFinishing);
        returnResult(photos, chooser);
        // Each section screen's result is returned to detail with returnResult, so detail has
        // every change before its own 提交修改 at the end.
        click(photos, "提交修改");
        returnResult(detail, photos);

        click(detail, R.id.serve_detail_basic_info);
        Activity basic = next(detail);
        // This new ID number is checked on the server account at the end of the test.
        type(basic, R.id.tv_certid, "110101199003077774");
        click(basic, "提交修改");
        await(basic::isFinishing);
        returnResult(detail, basic);

        click(detail, R.id.serve_detail_operate_info);
        Activity business = awaitNext(detail);
        click(business, R.id.tv_address);
        click(popup(), "确定");
        type(business, R.id.tv_address_detail, "长安街2号");
        click(business, "提交修改");
        returnResult(detail, business);

        click(detail, R.id.serve_detail_account_info);
        Activity settle = awaitNext(detail);
        type(settle, R.id.tv_accno, "6222021234567890123");
        click(settle, R.id.tv_khdq);
        click(popup(), "确定");
        await(() -> dialog() == null);
        click(settle, R.id.tv_zh);
        // The branch list is a separate screen; choosing an item and returning its result sets the
        // branch that settle submits.
        Activity branches = next(settle);
        clickItem(branches.getWindow().getDecorView(), "中国工商银行北京分行");
        returnResult(settle, branches);
        click(settle, "提交修改");
        await(settle::isFinishing);
        returnResult(detail, settle);

        click(detail, "提交修改");
        Activity list = awaitScreen(detail);
        await(() -> texts(list).contains("刷卡收款"));
        assertEquals("服务正在审核中，请耐心等待", toast());
        assertScreen(list, CollectionServeActivity.class, "刷卡收款", "审核中", "扫码收款", "已开通");
        // Joining the account's fields checks that all four sections reached the server: card
        // number, branch, ID number, the city from the area popup and the new address.
        assertEquals("6222021234567890123 中国工商银行北京分行 110101199003077774 北京市 长安街2号",
                String.join(" ", merchant.cardNo, merchant.cardBranch, merchant.idCardNo, merchant.city,
                        merchant.detailAddress));
    }

    @Test
    public void appliesByCollectionCodeAndCancelsARefusedApplication() {
        MerchantServer.Account merchant = merchant("13900019013");
        merchant.addProduct("B01", "刷卡收款", "3", "", false);
        merchant.addProduct("B02", "扫码收款", "4", "QR8001", false);
        Activity services = services(logIn(merchant.phone), "刷卡收款");
        click(services, R.id.tv_right);
        Activity request = next(services);
        click(request, "扫码申请");
        click(request, "扫一扫");
        // handleDecode is called directly with a ZXing Result holding a URL whose code parameter
        // is QR9002, and the capture result is then returned to request.
        CaptureActivity camera = (CaptureActivity) next(request);
        camera.handleDecode(new Result("https://pay.example/qr?code=QR9002", null, null, BarcodeFormat.QR_CODE), null);
        returnResult(request, camera);
        // The scanned code offers 快捷收款 and not 扫码收款, which the merchant already has.
        await(() -> texts(request).contains("快捷收款"));
        assertFalse(texts(request).contains("扫码收款"));
        click(request, "申请");
        Activity apply = next(request);
        await(() -> texts(apply).contains("提交申请"));
        click(apply, "提交申请");
        Activity list = awaitScreen(apply);
        await(() -> texts(list).contains("快捷收款"));
        assertEquals("服务申请成功", toast());

        // Cancelling the refused 刷卡收款 application removes it from the reloaded list, while the
        // other two services stay.
        clickItem(list.getWindow().getDecorView(), "刷卡收款");
        Activity refused = next(list);
        await(() -> texts(refused).contains("取消申请"));
        click(refused, "取消申请");
        Activity after = awaitScreen(refused);
        await(() -> texts(after).contains("快捷收款"));
        assertScreen(after, CollectionServeActivity.class, "扫码收款", "已开通", "快捷收款", "审核中");
        assertFalse(texts(after).contains("刷卡收款"));
    }

    @Test
    public void refusedLivenessPhotoIsTakenAgain() {
        MerchantServer.Account merchant = merchant("13900019014");
        merchant.addProduct("B01", "刷卡收款", "3", "", false);
        merchant.addPhoto("9", "身份证正面", false);
        merchant.addPhoto("16", "活体照片", true);
        Activity services = services(logIn(merchant.phone), "刷卡收款");
        clickItem(services.getWindow().getDecorView(), "刷卡收款");
        Activity detail = next(services);
        await(() -> texts(detail).contains("活体照片不清晰"));
        click(detail, R.id.serve_detail_certificate);
        Activity photos = awaitNext(detail);
        // The 60x80 face is queued before the item is tapped, so the liveness screen opened
        // through human reads it.
        LFLivenessSDK.showLiveFace(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888));
        clickItem(photos.getWindow().getDecorView(), "活体照片");
        Activity human = next(photos);
        Activity liveness = next(human);
        // The test idles with idleFor(600) before handing the liveness result to human and then
        // human's result to photos.
        idleFor(600);
        returnResult(human, liveness);
        returnResult(photos, human);
        await(() -> dialog() == null);
        click(photos, "提交修改");
        returnResult(detail, photos);
        click(detail, "提交修改");
        Activity list = awaitScreen(detail);
        await(() -> texts(list).contains("刷卡收款"));
        assertScreen(list, CollectionServeActivity.class, "审核中");
        // Index 1 is the liveness photo, the second one added, and its status is expected to read
        // "1" after the resubmission.
        assertEquals("1", merchant.photos.get(1).get("status"));
    }

    /** My → 收款服务, once it lists this service. */
    private static Activity services(Activity home, String service) {
        // The list loads after the screen opens, so the helper waits until the caller's service
        // name appears before returning.
        click(home, R.id.tv_my);
        click(home, R.id.hv_receive_serve);
        Activity services = next(home);
        await(() -> texts(services).contains(service));
        return services;
    }
}
