/*
 * Edits a merchant's business info through the My tab. businessInfo opens the info screen and
 * waits for a given text, since the screen fills only after loading. The address screen's popup
 * and detail field lead on 下一步 to the scope screen, and confirming there finishes it. Reopening
 * the info screen then shows the new area, address and type. The name screen refuses a blank name
 * and saves a new one, which the reopened info screen shows.
 */
package com.albeza.albeza_shop.profile;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MyBusinessInfoAct;
import com.albeza.albeza_shop.activity.MyBusinessNewAddressAct;
import com.albeza.albeza_shop.activity.MyBusinessScopeAct;
import com.albeza.albeza_shop.activity.MyMerchantNameAct;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Job 25: My → 营业地址 shows the business info; the address, the business type and the name change. */
@RunWith(RobolectricTestRunner.class)
public class BusinessInfoTest {

    @Test
    public void changesAddressTypeAndName() {
        MerchantServer.Account merchant = merchant("13900019002");
        merchant.province = "江西省";
        merchant.city = "南昌市";
        merchant.district = "东湖区";
        merchant.detailAddress = "八一大道1号";
        merchant.merchantTypeNo = "5812";
        merchant.merchantTypeName = "餐饮";
        Activity home = logIn(merchant.phone);
        click(home, R.id.tv_my);
        // The area shows as province, city and district joined by hyphens, built from the three
        // fields set above.
        Activity info = businessInfo(home, "江西省-南昌市-东湖区");
        assertScreen(info, MyBusinessInfoAct.class, "好运小店", "八一大道1号", "餐饮");

        click(info, R.id.txt_address_update);
        Activity address = next(info);
        assertScreen(address, MyBusinessNewAddressAct.class, "江西省-南昌市-东湖区", "八一大道1号");
        click(address, R.id.tv_address);
        // Confirming the popup without choosing takes its default, which reappears below as
        // 北京市-北京市- with an empty district.
        click(popup(), "确定");
        type(address, R.id.tv_address_detail, "长安街2号");
        click(address, "下一步");
        Activity scope = awaitNext(address);
        assertScreen(scope, MyBusinessScopeAct.class, "餐饮");
        // Waits until the list field read by reflection is non-empty before opening the scope
        // popup on tv_scope.
        await(() -> !ReflectionHelpers.<List<?>>getField(scope, "mAreaBeanList").isEmpty());
        click(scope, R.id.tv_scope);
        // Confirming the scope popup's default changes the type from 餐饮 to 超市便利店, as the reopened
        // info screen shows.
        click(popup(), "确定");
        click(scope, R.id.btn_confirm_update);
        await(scope::isFinishing);

        info = businessInfo(home, "北京市-北京市-");
        assertScreen(info, MyBusinessInfoAct.class, "长安街2号", "超市便利店");
        click(info, R.id.txt_name_update);
        Activity name = next(info);
        assertScreen(name, MyMerchantNameAct.class, "好运小店");
        // A single space is refused like an empty name, so saving gives the 请输入商家名称 toast.
        type(name, R.id.et_merchant_name, " ");
        click(name, "保存");
        assertEquals("请输入商家名称", toast());
        type(name, R.id.et_merchant_name, "好运大店");
        click(name, "保存");
        await(name::isFinishing);
        // Waiting for the new name proves the info screen reloaded, and the area, address and type
        // must still be the edited values.
        assertTrue(texts(businessInfo(home, "好运大店")).containsAll(Arrays.asList("北京市-北京市-",
                "长安街2号", "超市便利店")));
    }

    /** Taps 营业地址 on the My tab; the business info once it shows this text. */
    private static Activity businessInfo(Activity home, String shown) {
        click(home, R.id.hv_business_address);
        Activity info = awaitScreen(home);
        await(() -> texts(info).contains(shown));
        return info;
    }
}
