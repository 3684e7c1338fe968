/*
 * One test lists the readers bound to a card-payment service and binds another through the "+"
 * screen. The reader's KSN is returned from the connect screen, and the bind result is handed back
 * so the list refreshes. A reader whose KSN the server holds under a second merchant is then
 * refused. The reader given before each connect decides which KSN the bind screen holds. openBind
 * and connect are shared steps, and connect must run before tapping 绑定.
 */
package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.BindDeviceActivity;
import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: My → 收款服务 → a service's 绑定机具 lists its readers; "+" connects another reader for its KSN and binds it;
 * a reader another merchant bound is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BindReaderTest {

    @Test
    public void bindsAConnectedReaderToAServiceAndRefusesOneBoundElsewhere() {
        MerchantServer.Account merchant = merchant("13900001301");
        // The account needs a card-collection product so the services screen offers 绑定机具.
        merchant.addProduct("B01", "刷卡收款", "4", "", false);
        // One reader is bound in advance, so the list shows P27-KSN1301000000001 before any
        // binding.
        merchant.addTerminal("KSN1301000000001", "P27", "刷卡收款");
        // This terminal belongs to another merchant; binding its KSN later must give 该机具已被绑定.
        merchant("13900001311").addTerminal("KSN1311000000001", "K205", "刷卡收款");
        Activity home = logIn(merchant.phone);
        click(home, R.id.tv_my);
        click(home, R.id.hv_receive_serve);
        Activity services = next(home);
        await(() -> texts(services).contains("刷卡收款"));
        click(services, "绑定机具");
        Activity readers = next(services);
        await(() -> texts(readers).contains("P27-KSN1301000000001"));

        Activity bind = openBind(readers);
        // Tapping bind with no reader connected must be refused at once, so the toast is checked
        // without waiting.
        click(bind, "绑定");
        assertEquals("请先连接机具", toast());
        giveReader("K205-1301", "KSN1301000000002");
        connect(bind);
        click(bind, "绑定");
        await(bind::isFinishing);
        assertEquals("绑定成功", toast());
        // Hands the bind screen's result back to the list; only after this does the new reader
        // appear.
        returnResult(readers, bind);
        await(() -> texts(readers).contains("K205-KSN1301000000002"));
        assertScreen(readers, BindingMachineActivity.class, "P27-KSN1301000000001", "K205-KSN1301000000002");

        Activity again = openBind(readers);
        giveReader("K205-1311", "KSN1311000000001");
        connect(again);
        click(again, "绑定");
        await(() -> "该机具已被绑定".equals(toast()));
    }

    /**
     * Asserts the exact screen class so a wrong "+" target fails here rather than later.
     */
    private static Activity openBind(Activity readers) {
        click(readers, "+");
        Activity bind = next(readers);
        assertEquals(BindDeviceActivity.class, bind.getClass());
        return bind;
    }

    /** 连接机具 on the bind screen: the connect screen hands the reader's KSN back. */
    private static void connect(Activity bind) {
        click(bind, "连接机具");
        Activity connect = awaitNext(bind);
        connectReader(connect);
        returnResult(bind, connect);
        // The bind screen must now show the KSN that GivenReader holds, which was set by the
        // giveReader call just before.
        assertEquals(true, texts(bind).contains(com.albeza.stubs.GivenReader.ksn));
    }
}
