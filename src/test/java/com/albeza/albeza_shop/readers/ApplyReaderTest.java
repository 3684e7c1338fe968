/*
 * One test drives a referred merchant through applying for a card reader. Location permission and
 * a fixed location are granted before login so the apply screen can show the address. The test
 * first submits a wrong SMS code to see it refused, then submits the real one. It reopens the
 * apply screen to check the records list and the new application's details. The server is seeded
 * with one earlier application so the records show both states.
 */
package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDetailsActivity;
import com.albeza.albeza_shop.activity.ApplyRecordActivity;
import com.albeza.server.MerchantServer;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14: a referred merchant applies for a reader from My → 设备申请 (located address, SMS code) and finds the
 * application among its earlier ones in 申请记录, with its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyReaderTest {

    @Test
    public void appliesForAReaderAndTracksTheApplications() {
        MerchantServer.Account merchant = merchant("13900001401");
        // A recommender is set so the account counts as referred.
        merchant.recommender = "10001";
        // An earlier application with status 已寄出 makes the records list show a handled entry
        // beside the new pending one.
        merchant.addTerminalApply("蓝牙刷卡器", merchant.phone, "浙江杭州市西湖区文一路1号", "1", "已寄出");
        // Permission is granted up front so the apply screen can read the location without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The details screen later shows province, city, district and street joined: 浙江省 + 杭州市 +
        // 西湖区 + 文三路90号 appear as 浙江杭州市西湖区文三路90号.
        LocationClient.setLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 30.28, 120.12, "中国", "浙江省",
                "杭州市", "西湖区", "文三路90号"));
        Activity home = logIn(merchant.phone);
        Activity apply = openApply(home);
        await(() -> texts(apply).contains("文三路90号"));
        type(apply, R.id.et_phone, "13800001401");
        click(apply, "获取验证码");
        await(() -> server().smsCode("13800001401", "100040") != null);
        String code = server().smsCode("13800001401", "100040");
        // The typed code differs from the issued one in every case: if the server issued 000000
        // the test types 111111, otherwise 000000.
        type(apply, R.id.et_sms_code, "000000".equals(code) ? "111111" : "000000");
        click(apply, R.id.btn_commit);
        await(() -> "验证码错误".equals(toast()));

        type(apply, R.id.et_sms_code, code);
        click(apply, R.id.btn_commit);
        // The screen must close before the success toast is checked, because the toast comes with
        // submitting.
        await(apply::isFinishing);
        await(() -> "申请成功，请等待审核".equals(toast()));

        // The apply screen finished after submitting, so it is opened again from home to reach
        // 申请记录.
        Activity again = openApply(home);
        click(again, "申请记录");
        Activity records = next(again);
        await(() -> texts(records).contains("已寄出"));
        assertScreen(records, ApplyRecordActivity.class, "待处理", "已处理");
        clickItem(records.getWindow().getDecorView(), "待处理");
        assertScreen(next(records), ApplyDetailsActivity.class, "浙江杭州市西湖区文三路90号", "13800001401", "待处理",
                "蓝牙刷卡器");
    }

    /**
     * Each call taps My and then the apply entry on the home screen, so it works whichever home
     * tab was shown before.
     */
    private static Activity openApply(Activity home) {
        click(home, R.id.tv_my);
        click(home, R.id.hv_apply_devices);
        return awaitNext(home);
    }
}
