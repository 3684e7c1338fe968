package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.findReader;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.grantRequestedPermissions;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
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
        click(home, R.id.tv_rightsecond);
        Activity first = awaitScreen(home);
        grantRequestedPermissions(first); // once location is allowed the search starts by itself
        findReader();
        String shown = AllUtils.getShowDeviceName("P27-1101");
        await(() -> texts(first).contains(shown));
        clickItem(first.getWindow().getDecorView(), shown);
        await(first::isFinishing);
        assertEquals("机具已连接", toast());

        giveReader("K205-1101", "KSN1101000000002");
        connect(home);
        assertEquals("机具已连接", toast());
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setName("耳机");
        home.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        AppDriver.idle();
        assertTrue(PayMangerUtil.getInstance().getPayManger().isDeviceConnected()); // a headset going leaves the reader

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

    /** A stored M188 reconnects by itself; a reader picked by hand in place of an absent stored one leaves no trace. */
    @Test
    public void storedM188ReconnectsAndEachReaderKeepsItsOwnAddress() {
        merchant("13900001103");
        Activity home = logIn("13900001103");
        giveReaderAt("ME15-1103", "KSN1103000000001", "00:11:22:33:44:01");
        connect(home);
        giveReaderAt("M188-1103", "KSN1103000000002", "00:11:22:33:44:02");
        connectByHand(home); // in place of the stored ME15, out of reach
        click(home, R.id.tv_rightsecond);
        connectReader(awaitScreen(home)); // the stored M188, found again, connects by itself
        assertEquals("机具已连接", toast());

        giveReaderAt("ME15-1103", "KSN1103000000001", "00:11:22:33:44:01");
        connectByHand(home);
        click(home, R.id.tv_rightsecond);
        connectReader(awaitScreen(home)); // the stored ME15 reconnects by itself
        assertEquals("00:11:22:33:44:01", PreferenceUtils.getStringParam("bluetooth_address13900001103", ""));
        assertEquals("ME15-1103", PreferenceUtils.getStringParam("bluetooth_dev_type_name13900001103", ""));
        assertEquals("KSN1103000000001", PreferenceUtils.getStringParam("bluetooth_dev_sn13900001103", ""));
    }

    private static void giveReaderAt(String name, String ksn, String address) {
        giveReader(name, ksn);
        GivenReader.address = address;
    }

    /** Opens the connect screen, which looks for the stored reader, and picks the given one by hand (手动连接). */
    private static void connectByHand(Activity home) {
        click(home, R.id.tv_rightsecond);
        Activity connect = awaitScreen(home);
        click(connect, "手动连接");
        connectReader(connect);
        assertEquals("机具已连接", toast());
    }

    private static void connect(Activity home) {
        click(home, R.id.tv_rightsecond);
        Activity connect = awaitScreen(home);
        assertEquals(ConnectDeviceActivity.class, connect.getClass());
        connectReader(connect);
    }
}
