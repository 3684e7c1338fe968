/*
 * Stand-in for the Itron BLE SDK's BLECommandController (the Bluetooth readers M7 and M35 that
 * com.jaltevo.pos.RequestPos drives). Each command answers at once with a CommandReturn, as the SDK's blocking
 * calls do. It acts as the one reader of com.albeza.stubs.GivenReader: openDevice succeeds for the given address,
 * getTerminalTypeReNew answers the given KSN and terminal number (firmware version on an M35), statEmvSwiper the given card (tracks given as hex),
 * Get_MAC a MAC under the given MAC key, terminal parameters are kept while the app runs, and a given fault answers
 * with the reader's timeout (1) or cancel (10) code, or no answer when disconnected.
 */
package com.itron.protol.android;

import android.content.Context;

import com.albeza.stubs.GivenReader;
import com.itron.android.ftf.Util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BLECommandController {

    private static BLECommandController instance;
    private CommunicationListener listener;
    private final Map<Integer, byte[]> parameters = new HashMap<Integer, byte[]>();

    public static BLECommandController GetInstance(Context context, CommunicationListener listener) {
        if (instance == null) {
            instance = new BLECommandController();
        }
        instance.listener = listener;
        return instance;
    }

    public void setConectStyle(boolean ble) {
    }

    public void setYinSheng(boolean yinSheng) {
    }

    /** 0 when connected. */
    public int openDevice(String address) {
        GivenReader.connected = address != null && address.equalsIgnoreCase(GivenReader.address);
        return GivenReader.connected ? 0 : 1;
    }

    public boolean isConnected() {
        return GivenReader.connected;
    }

    public void closeDevice() {
        if (GivenReader.connected) {
            GivenReader.connected = false;
            final CommunicationListener l = listener;
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onDisconnected();
                }
            });
        }
    }

    /** The answer for a command, or null when the reader is gone; a given timeout or cancel gives codes 1 and 10. */
    private CommandReturn answer() {
        GivenReader.Fault f = GivenReader.connected ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
        if (f == GivenReader.Fault.DISCONNECT) {
            return null;
        }
        return new CommandReturn(f == GivenReader.Fault.TIMEOUT ? 1 : f == GivenReader.Fault.CANCEL ? 10 : 0);
    }

    public CommandReturn getTerminalTypeReNew() {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0) {
            r.deviceType = GivenReader.name;
            r.terminalNum = GivenReader.ksn.getBytes();
            // An M35 reports its firmware version where the M7 reports its PSAM (terminal) number.
            String second = GivenReader.name != null && GivenReader.name.startsWith("M35") ? GivenReader.version : GivenReader.terminalNo;
            r.Return_PSAMNo = (second == null ? "" : second).getBytes();
        }
        return r;
    }

    public CommandReturn Get_RenewKey(byte[] workKey, byte[] pinKey, byte[] macKey) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0 && (workKey == null || pinKey == null || macKey == null)) {
            r.Return_Result = 2;
        }
        return r;
    }

    public CommandReturn Get_RenewKey(int keyIndex, byte[] workKey, byte[] pinKey, byte[] macKey) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0 && (workKey == null || pinKey == null)) {
            r.Return_Result = 2;
        }
        return r;
    }

    public CommandReturn Get_CardNo(int keyIndex) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0) {
            r.Return_CardNo = GivenReader.cardNo.getBytes();
        }
        return r;
    }

    public CommandReturn Get_MAC(int mode, int keyIndex, byte[] tags, byte[] data) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0) {
            r.Return_PSAMMAC = Util.HexToBin(GivenReader.mac(data));
        }
        return r;
    }

    public CommandReturn Get_CommExit() {
        return answer();
    }

    public CommandReturn statEmvSwiper(int mode, int a, int b, int c, byte[] emvPara, byte[] random, String amount,
                                       byte[] deviceConfig, int timeoutSeconds, TransactionInfo info) {
        final CommunicationListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onWaitingOper();
            }
        });
        CommandReturn r = answer();
        if (r == null || r.Return_Result != 0) {
            return r;
        }
        String t2 = GivenReader.track2 == null ? "" : GivenReader.track2;
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        byte[] b2 = Util.HexToBin(t2);
        byte[] b3 = Util.HexToBin(GivenReader.track3);
        track.write(b2, 0, b2.length);
        track.write(b3, 0, b3.length);
        track.write(new byte[4], 0, 4);
        r.Return_PSAMTrack = track.toByteArray();
        r.trackLengths = new int[]{0, b2.length, b3.length};
        r.Return_TerSerialNo = GivenReader.ksn.getBytes();
        r.Return_PSAMNo = (GivenReader.terminalNo == null ? "" : GivenReader.terminalNo).getBytes();
        r.Return_ENCCardNo = GivenReader.cardNo.getBytes();
        r.cardexpiryDate = GivenReader.expiryDate().getBytes();
        r.Return_PSAMPIN = Util.HexToBin(GivenReader.pin == null ? "FFFFFFFFFFFFFFFF" : GivenReader.pinBlock());
        r.CardType = GivenReader.ic ? 1 : 0;
        if (GivenReader.ic) {
            r.CardSerial = Util.HexToBin(GivenReader.cardSeq);
            r.emvDataInfo = Util.HexToBin(GivenReader.icData);
        }
        return r;
    }

    public CommandReturn secondIssuanceRe(String authCode, byte[] issuerData) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0) {
            r.resuiltDataIC = issuerData;
            r.resuiltScriptIC = new byte[0];
        }
        return r;
    }

    public CommandReturn updateTerminalParameters(int mode, int type, byte[] data) {
        return answer();
    }

    public CommandReturn generateQRCode(byte[] options, String content, int timeoutSeconds) {
        return answer();
    }

    /** Takes a piece of a firmware image; an empty one is refused. */
    public CommandReturn updateFirmware(byte[] image) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0 && (image == null || image.length == 0)) {
            r.Return_Result = 2;
        }
        return r;
    }

    /** Frame: 2 length bytes, parameter count, then per parameter its index, 2 length bytes and the value. */
    public CommandReturn saveParameters(byte[] frame) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0) {
            int pos = 3;
            for (int n = 0; n < (frame[2] & 0xFF); n++) {
                int index = frame[pos] & 0xFF;
                int len = ((frame[pos + 1] & 0xFF) << 8) + (frame[pos + 2] & 0xFF);
                byte[] value = new byte[len];
                System.arraycopy(frame, pos + 3, value, 0, len);
                parameters.put(index, value);
                pos += 3 + len;
            }
        }
        return r;
    }

    /** Request: 2 length bytes and the index; answer: count, index, 2 length bytes and the value kept for it. */
    public CommandReturn getTerminalParameters(byte[] request) {
        CommandReturn r = answer();
        if (r != null && r.Return_Result == 0) {
            int index = request[request.length - 1] & 0xFF;
            byte[] value = parameters.containsKey(index) ? parameters.get(index) : new byte[0];
            byte[] out = new byte[4 + value.length];
            out[0] = 1;
            out[1] = (byte) index;
            out[2] = (byte) (value.length >> 8);
            out[3] = (byte) value.length;
            System.arraycopy(value, 0, out, 4, value.length);
            r.terminalParameters = out;
        }
        return r;
    }
}
