/*
 * Connects reader drivers through PayMangerUtil to the GivenReader SDK stub and checks what
 * reaches a UINotifyListener. connect gives the stub and the Bluetooth device one name, builds the
 * driver for a type tag, and waits for the open notice and then the KSN. Each test then swipes
 * with pay() and waits for the card map or a failure. Notices are recorded in order, and await
 * pumps the main looper until one with the wanted code shows up.
 */
package com.albeza.box.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.albeza.stubs.GivenReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drivers picked by PayMangerUtil from the reader's Bluetooth name connect, read the KSN and hand a swiped card to
 * their listeners; a reader that times out reaches the listener as a failure. The reader is the SDK stand-in acting
 * on the values given here.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDriversTest {

    /**
     * codes and values are parallel: entry i of values is the object sent with code i.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<Object> values = new ArrayList<Object>();
    private final UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int type, Object obj) {
            codes.add(type);
            values.add(obj);
        }
    };

    /**
     * GivenReader's fields are static and outlive a test, so each test starts from reset() and the
     * same reader values.
     */
    @Before
    public void giveReader() {
        GivenReader.reset();
        GivenReader.address = "00:11:22:33:44:55";
        GivenReader.ksn = "KSN2026000000417";
        GivenReader.terminalNo = "10000417";
        GivenReader.cardNo = "6222021234567890123";
        GivenReader.track2 = "6222021234567890123D25121010000000000F";
    }

    /** Runs the main looper until the driver reported code, or fails after five seconds. */
    private Object await(int code) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // indexOf takes the first notice with this code, so an earlier one of the same code
            // wins over later ones.
            int i = codes.indexOf(code);
            if (i >= 0) {
                return values.get(i);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no code " + code + ", got " + codes + " " + values);
    }

    private PayManger connect(String btName, int type) {
        GivenReader.name = btName;
        // The shadow device gets the same name as the stub, so both sides report the reader under
        // one name.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GivenReader.address);
        shadowOf(device).setName(btName);
        PayMangerUtil util = PayMangerUtil.getInstance();
        util.createPayManger(type);
        PayManger manger = util.getPayManger();
        // The listener is added before connecting; the open notice, code 13 with 打开设备成功, would
        // otherwise be missed.
        manger.addUINotifyListener(listener);
        manger.connectionDevice(device);
        assertEquals("打开设备成功", await(13));
        // The KSN comes back as code 6 and is also kept by the driver, as getKsn shows.
        manger.getSKN();
        assertEquals(GivenReader.ksn, await(6));
        assertTrue(util.isDeviceConnected());
        assertEquals(GivenReader.ksn, manger.getKsn());
        return manger;
    }

    private HashMap<String, String> pay() {
        HashMap<String, String> pay = new HashMap<String, String>();
        pay.put("money", "12.50");
        pay.put("md5", "0123456789ABCDEF");
        return pay;
    }

    @Test
    public void dynamicodeP27ReadsKsnAndSwipedCard() {
        PayManger manger = connect("P27-20417", PayManger.Tag_6);
        // Only the part of the Bluetooth name before the dash is reported.
        assertEquals("P27", manger.getDeviceNames());

        manger.swiperCard(pay());
        @SuppressWarnings("unchecked")
        Map<String, String> card = (Map<String, String>) await(8);
        assertEquals("6222021234567890123", card.get("cardNo"));
        assertEquals(GivenReader.track2, card.get("trackMsgTwo"));
        assertEquals(GivenReader.ksn, card.get("divNo"));
        // 2512 is the four digits after the D separator in track2 6222021234567890123D2512….
        assertEquals("2512", card.get("expiryDate"));
        // A plain swipe is flagged No; the chip test below gets Yes.
        assertEquals("No", card.get("isICcard"));
        assertEquals("P27", card.get("diviDevice"));
    }

    @Test
    public void xgdK205ReadsChipCardWithPin() {
        GivenReader.ic = true;
        GivenReader.icData = "9F2608A1B2C3D4E5F60708";
        GivenReader.pin = "123456";
        PayManger manger = connect("K205-0417", PayManger.Tag_15);

        manger.swiperCard(pay());
        @SuppressWarnings("unchecked")
        Map<String, String> card = (Map<String, String>) await(8);
        assertEquals("6222021234567890123", card.get("cardNo"));
        assertEquals(GivenReader.track2, card.get("trackMsgTwo"));
        assertEquals("Yes", card.get("isICcard"));
        assertEquals("ic", card.get("readCardType"));
        assertEquals("001", card.get("seq"));
        assertEquals("9F2608A1B2C3D4E5F60708", card.get("icMsg"));
        // The PIN 123456 arrives as the stub's PIN block, not as the digits themselves.
        assertEquals(GivenReader.pinBlock(), card.get("cardPwd"));
        assertEquals("K205", card.get("diviDevice"));
    }

    @Test
    public void blxSwipeTimeoutReachesListenerAsFailure() {
        PayManger manger = connect("G30-0417", PayManger.Tag_14);

        // The fault is set after connect, so the connection and KSN still succeed and only the
        // swipe times out.
        GivenReader.fault = GivenReader.Fault.TIMEOUT;
        manger.swiperCard(pay());
        assertEquals("G30等待刷卡或插卡超时", await(10));
        // A timed-out swipe must deliver no card map.
        assertFalse(codes.contains(8));
    }
}
