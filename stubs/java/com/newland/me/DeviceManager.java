/*
 * Stand-in for the Newland ME3x SDK's DeviceManager (the ME15/ME30/ME32 readers that com.YS.newland's
 * DeviceControllerImpl drives). It acts as the one reader of com.albeza.stubs.GivenReader: connect succeeds for the
 * given address (or an audio link), the device info carries the given KSN and version, a swipe returns the given card
 * (IC_CARD_INSERTED first for a chip card, read then by readChipCard), the keypad gives the given PIN as a PIN block,
 * MACs are computed under the given MAC key, parameters, AIDs, CAPKs and records are kept while the app runs, and a
 * given fault ends a swipe or PIN entry by timeout or cancel, or closes the link.
 */
package com.newland.me;

import android.content.Context;

import com.albeza.stubs.GivenReader;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {

    public enum DeviceConnState { CONNECTED, DISCONNECTED }

    /** Parameter tag of the terminal number. */
    private static final int TERMINAL_NO = 40802;

    private static DeviceManager instance;

    private DeviceConnParams params;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    private final Map<Integer, byte[]> parameters = new HashMap<Integer, byte[]>();
    private final Map<String, List<byte[]>> records = new HashMap<String, List<byte[]>>();
    private final List<byte[]> aids = new ArrayList<byte[]>();
    private final List<byte[]> capks = new ArrayList<byte[]>();
    private boolean workingKeyLoaded;
    private String screen = "";

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void init(Context context, String driverName, DeviceConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.params = params;
        this.closeListener = closeListener;
    }

    public void connect() throws Exception {
        if (params instanceof BlueToothV100ConnParams
                && !((BlueToothV100ConnParams) params).getAddress().equalsIgnoreCase(GivenReader.address)) {
            throw new Exception("no reader at " + ((BlueToothV100ConnParams) params).getAddress());
        }
        GivenReader.connected = true;
    }

    public void disconnect() {
        close(true);
    }

    private void close(boolean requested) {
        if (GivenReader.connected) {
            GivenReader.connected = false;
            if (closeListener != null) {
                closeListener.onEvent(new ConnectionCloseEvent(requested), closeListener.getUIHandler());
            }
        }
    }

    public void destroy() {
        params = null;
        closeListener = null;
    }

    /** The one reader is shared with the Newland eptok link: connected when either opened it. */
    public DeviceConnState getDeviceConnState() {
        return GivenReader.connected ? DeviceConnState.CONNECTED : DeviceConnState.DISCONNECTED;
    }

    /** The link opened here, or the Bluetooth link the eptok side opened to the same reader. */
    public DeviceConnParams getDeviceConnParams() {
        if (params == null && GivenReader.connected) {
            return new BlueToothV100ConnParams(GivenReader.address);
        }
        return params;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(GivenReader.ksn, GivenReader.version, GivenReader.name, workingKeyLoaded);
    }

    public byte[] getParam(int tag) {
        if (!parameters.containsKey(tag) && tag == TERMINAL_NO && GivenReader.terminalNo != null) {
            return GivenReader.terminalNo.getBytes();
        }
        return parameters.containsKey(tag) ? parameters.get(tag) : new byte[0];
    }

    public void setParam(int tag, byte[] value) {
        parameters.put(tag, value);
    }

    /** Waits for a card: a magnetic card is read at once, a chip card is reported as inserted. */
    public SwipResult swipe(long timeoutMillis) {
        GivenReader.Fault f = GivenReader.takeFault();
        if (f == GivenReader.Fault.DISCONNECT) {
            close(false);
        }
        if (f != null) {
            return new SwipResult(f == GivenReader.Fault.TIMEOUT ? SwipResultType.TIMEOUT : SwipResultType.CANCELED,
                    null, null, null, null, null, null, null);
        }
        if (GivenReader.ic) {
            return new SwipResult(SwipResultType.IC_CARD_INSERTED, GivenReader.cardNo, null, null, null, null, null, null);
        }
        return cardData();
    }

    /** The card's account, tracks and expiry as the reader encrypts them, with its KSN. */
    public SwipResult cardData() {
        String t2 = GivenReader.track2 == null ? "" : GivenReader.track2;
        return new SwipResult(SwipResultType.SUCCESS, GivenReader.cardNo, GivenReader.track1.getBytes(), t2.getBytes(),
                GivenReader.track3.getBytes(), GivenReader.expiryDate(), GivenReader.ic ? "220" : "120",
                Arrays.copyOf(GivenReader.ksn.getBytes(), 8));
    }

    /** Reads the inserted chip card. */
    public EmvTransInfo readChipCard() {
        return new EmvTransInfo(GivenReader.cardNo, GivenReader.cardSeq, ISOUtils.hex2byte(GivenReader.track2));
    }

    public byte[] chipData() {
        return ISOUtils.hex2byte(GivenReader.icData);
    }

    public PinInputEvent inputPin(String account, int maxLength, String prompt) {
        screen = prompt;
        GivenReader.Fault f = GivenReader.takeFault();
        if (f != null) {
            return new PinInputEvent(true, null);
        }
        return new PinInputEvent(false, ISOUtils.hex2byte(GivenReader.pin == null ? "0000000000000000" : GivenReader.pinBlock()));
    }

    public void loadWorkingKey(int index, WorkingKeyType type, byte[] key, byte[] checkValue) {
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("empty key");
        }
        workingKeyLoaded = true;
    }

    public byte[] calculateMac(byte[] data) {
        return ISOUtils.hex2byte(GivenReader.mac(data));
    }

    /** Encrypts 8-byte blocks under the given PIN key (plain without one). */
    public byte[] encrypt(byte[] data) {
        return GivenReader.encrypt(data);
    }

    public Map<ICCardSlot, ICCardSlotState> checkSlots() {
        Map<ICCardSlot, ICCardSlotState> slots = new EnumMap<ICCardSlot, ICCardSlotState>(ICCardSlot.class);
        slots.put(ICCardSlot.IC1, GivenReader.ic ? ICCardSlotState.CARD_INSERTED : ICCardSlotState.NO_CARD);
        return slots;
    }

    public PrinterStatus getPrinterStatus() {
        return PrinterStatus.NORMAL;
    }

    public void print(String text) {
        screen = text;
    }

    public void show(String text) {
        screen = text;
    }

    public boolean addAid(byte[] aid) {
        return aid != null && aid.length > 0 && aids.add(aid);
    }

    public boolean addCapk(byte[] capk) {
        return capk != null && capk.length > 0 && capks.add(capk);
    }

    public void initRecord(String file, int count) {
        records.put(file, new ArrayList<byte[]>());
    }

    public void addRecord(String file, byte[] record) {
        if (!records.containsKey(file)) {
            records.put(file, new ArrayList<byte[]>());
        }
        records.get(file).add(record);
    }

    public void updateRecord(String file, int recordNo, byte[] record) {
        records.get(file).set(recordNo, record);
    }

    public byte[] readRecord(String file, int recordNo) {
        List<byte[]> list = records.get(file);
        return list == null || recordNo >= list.size() ? null : list.get(recordNo);
    }
}
