package tmpscreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.albeza.albeza_shop.activity.*;
import com.albeza.albeza_shop.model.*;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpScreensSmokeTest {
    private void open(Class<? extends Activity> c, Bundle b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (b != null) i.putExtras(b);
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("OK   " + c.getSimpleName() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("FAIL " + c.getSimpleName() + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void openAll() {
        PreferenceUtils.saveParam("change_key", 1);
        PreferenceUtils.saveParam("core_url", "http://127.0.0.1:9/");
        Bundle b;
        b = new Bundle(); b.putString("merchantName", "小店"); b.putString("explainNameMsg", "说明"); b.putString("intentFlag", "MyBusinessInfoAct");
        open(MyMerchantNameAct.class, b);
        open(ProfitMoneyActivity.class, null);
        b = new Bundle(); b.putString("money_sum", "12.5");
        open(TXActivity.class, b);
        open(TXRecordActivity.class, b);
        open(TotalIncomeActivity.class, null);
        open(ClerkManageActivity.class, null);
        b = new Bundle(); b.putString("tag", "device");
        b = new Bundle(); b.putString("tag", "scanCode"); b.putString("text", "JH1");
        b = new Bundle(); b.putString("billno", "B1"); b.putString("amount", "10"); b.putString("accountName", "张三"); b.putString("mobile", "13800000000");
        open(MySwipeDeviceActivity.class, null);
        b = new Bundle(); b.putString("riskOrderNo", "R1"); b.putString("origOrderNo", "O1"); b.putString("merStatus", "1"); b.putString("riskStatus", "1");
        open(HMDDetailAct.class, b);
        open(CaptureActivity.class, null);
        b = new Bundle(); b.putInt("itemId", 11); b.putString("itemName", "银行卡"); b.putBoolean("isCheck", true);
        open(ChooseImageActivity.class, b);
        b = new Bundle(); b.putSerializable("tag", new Gson().fromJson("{\"create_time\":\"2020\",\"merchant_profit\":\"1.2\",\"profit_source\":\"x\"}", MerchantProfit.class));
        open(ProfitInInfoActivity.class, b);
        b = new Bundle(); b.putSerializable("tag", new Gson().fromJson("{\"couponName\":\"c\",\"faceValue\":10}", CouponsMoney.class));
        open(RechargeBuyInfoActivity.class, b);
        b = new Bundle(); b.putSerializable("tag", new Gson().fromJson("{\"couponNos\":\"1\",\"createTime\":\"t\",\"verificationFee\":\"2\"}", UsedCoupons.class));
        open(RechargerSellInfoOkActivity.class, b);
        open(RecordProfitActivity.class, null);
        b = new Bundle(); b.putSerializable("prayerList", new ArrayList<PhotoInfo.Body>());
    }
}
