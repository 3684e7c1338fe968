package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.stubs.GivenReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: Home's "连接机具" finds a reader over Bluetooth, the driver picked by its name reads the KSN and the app
 * signs it in with the work key of the server stand-in; the next time the app reconnects the stored reader by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectReaderTest {

    @Test
    public void connectsReadersOfTwoMakersThenReconnectsTheLastByItself() {
        merchant("13900001101");
        Activity home = logIn("13900001101");

        giveReader("P27-1101", "KSN1101000000001");
        connect(home);
        assertEquals("机具已连接", toast());

        giveReader("K205-1101", "KSN1101000000002");
        connect(home);
        assertEquals("机具已连接", toast());

        click(home, R.id.tv_rightsecond);
        Activity again = awaitScreen(home);
        assertTrue(texts(again).toString(), texts(again).contains("SN:KSN1101000000002"));
        connectReader(again);
        assertEquals("机具已连接", toast());
    }

    @Test
    public void readerLostWhileConnectingShowsFailure() {
        merchant("13900001102");
        Activity home = logIn("13900001102");
        giveReader("K205-1102", "KSN1102000000001");
        GivenReader.fault = GivenReader.Fault.DISCONNECT;
        click(home, R.id.tv_rightsecond);
        Activity connect = awaitScreen(home);
        try {
            connectReader(connect);
        } catch (AssertionError stillOpen) {
            // the screen stays open and reports the failure
        }
        assertFalse(connect.isFinishing());
        assertEquals("设备未连接", toast());
        assertTrue(texts(connect).contains("连接失败，请重试"));
    }

    private static void connect(Activity home) {
        click(home, R.id.tv_rightsecond);
        Activity connect = awaitScreen(home);
        assertEquals(ConnectDeviceActivity.class, connect.getClass());
        connectReader(connect);
    }
}
