/*
 * Stand-in for the TY reader device (YPOS_10, TY711, MP46, TY63250, TY633) that
 * com.cylalix.yifubao.api.impl.RequestPos drives: the reader's own command set, answered as maps with
 * error code "9000" for success. It acts as the one reader of GivenReader: connect succeeds for the given address,
 * the device PN is the given KSN, a swipe answers the given card ("9001" first for a chip card until it is read in
 * chip mode), the keypad answers the given PIN as a PIN block, MACs are computed under the given MAC key, and a given
 * fault answers the reader's timeout ("8004") or cancel ("8005") code, or nothing when disconnected.
 */
package com.albeza.stubs;

import java.util.HashMap;

public class TyPosDevice {

    private String batchFlowNum = "000001000000";
    private boolean masterKeyLoaded;
    private String display;

    public boolean connect(String address) {
        GivenReader.connected = address != null && address.equalsIgnoreCase(GivenReader.address);
        return GivenReader.connected;
    }

    public void disconnect() {
        GivenReader.connected = false;
    }

    public String getDevicePN() {
        return GivenReader.connected ? GivenReader.ksn : null;
    }

    public HashMap<String, String> getDeviceInfo() {
        if (!GivenReader.connected) {
            return null;
        }
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isKeyboard", "1");
        info.put("version", GivenReader.version);
        return info;
    }

    public HashMap<String, String> getMerTerNum() {
        if (!GivenReader.connected) {
            return null;
        }
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("terminalNum", GivenReader.terminalNo);
        return m;
    }

    /** Mode 0 waits for a swipe or an inserted card, other modes read the inserted chip card. */
    public HashMap<String, Object> swipeCard(String amount, String time, byte mode, byte timeoutSeconds, byte[] extra) {
        GivenReader.Fault f = GivenReader.connected ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
        if (f == GivenReader.Fault.DISCONNECT) {
            return null;
        }
        HashMap<String, Object> card = new HashMap<String, Object>();
        if (f != null) {
            card.put("errorCode", f == GivenReader.Fault.TIMEOUT ? "8004" : "8005");
            return card;
        }
        if (GivenReader.ic && mode == 0) {
            card.put("errorCode", "9001");
            return card;
        }
        card.put("errorCode", "9000");
        card.put("cardType", GivenReader.ic ? "01" : "00");
        card.put("serviceCode", GivenReader.ic ? "220" : "120");
        card.put("cardNumber", GivenReader.cardNo);
        card.put("encTrack2Ex", GivenReader.track2);
        card.put("encTrack3Ex", GivenReader.track3);
        card.put("expiryDate", GivenReader.expiryDate());
        card.put("randomNum", "");
        if (GivenReader.ic) {
            card.put("cardSeqNum", GivenReader.cardSeq);
            card.put("icData", GivenReader.icData);
        }
        return card;
    }

    public HashMap<String, String> getEncPinblock(byte[] pan, byte mode, byte timeoutSeconds) {
        if (!GivenReader.connected) {
            return null;
        }
        GivenReader.Fault f = GivenReader.takeFault();
        HashMap<String, String> m = new HashMap<String, String>();
        if (f != null) {
            m.put("pinErrorCode", f == GivenReader.Fault.TIMEOUT ? "8004" : "8005");
        } else {
            m.put("pinErrorCode", "9000");
            m.put("encPinblock", GivenReader.pin == null ? "FFFFFFFFFFFFFFFF" : GivenReader.pinBlock());
        }
        return m;
    }

    public HashMap<String, String> calculateMac(byte[] data, byte algorithm) {
        if (!GivenReader.connected) {
            return null;
        }
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("resultMac", GivenReader.mac(data));
        return m;
    }

    public void confirmTransaction(String text) {
        display = text;
    }

    public void showText(String text) {
        display = text;
    }

    public void cancel() {
        display = null;
    }

    public String getBatchFlowNum() {
        return GivenReader.connected ? batchFlowNum : null;
    }

    public void updateBatchFlowNum(String batchFlow) {
        batchFlowNum = batchFlow;
    }

    /** Takes a master key (hex) sent by the platform. */
    public boolean loadMasterKey(String keyHex) {
        masterKeyLoaded = GivenReader.connected && keyHex != null && keyHex.matches("[0-9A-Fa-f]+");
        return masterKeyLoaded;
    }

    /** Takes working keys (hex); they need a master key first. */
    public boolean loadWorkingKey(String keyHex) {
        return masterKeyLoaded && keyHex != null && keyHex.matches("[0-9A-Fa-f]+");
    }
}
