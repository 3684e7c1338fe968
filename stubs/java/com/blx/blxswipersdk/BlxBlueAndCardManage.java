/*
 * Stand-in for the BLX swiper SDK's BlxBlueAndCardManage (the Bluetooth readers ANF_01, G30 and AF60 that
 * ANFPOS_PayManger drives). It acts as the one reader of com.albeza.stubs.GivenReader: connectDevice succeeds for the
 * given address, getTerminalInfo reports the given KSN, importWorkKeyChiper takes hex keys, startSwiper reports the
 * given card (with the given PIN as a PIN block when the PIN pad is asked for), and a given fault is reported with
 * the SDK's codes for a swipe timeout, a cancelled swipe or a reader that is gone.
 */
package com.blx.blxswipersdk;

import android.content.Context;

import com.albeza.stubs.GivenReader;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BlxBlueAndCardManage {

    static final int RESULT_CONNECT_SUCCESS = 4097;
    static final int ERROR_CONNECT_FAILED = 4098;
    static final int RESULT_DISCONNECT_SUCCESS = 4100;
    static final int ERROR_DEVICE_DIS = 4103;
    static final int ERROR_PARA_LEN_ERROR = 12288;
    static final int SWIPER_TIMEOUT = 28163;
    static final int IMPORT_WORK_KEY_SUCCESS = 0x9002;
    static final int SWIPER_GET_CARD_INFO = 0x5003;

    private static BlxBlueAndCardManage instance;
    private final List<BlxBluelistener> listeners = new ArrayList<BlxBluelistener>();

    public static synchronized BlxBlueAndCardManage getInstanceManager() {
        if (instance == null) {
            instance = new BlxBlueAndCardManage();
        }
        return instance;
    }

    public void addInterfaceManager(BlxBluelistener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The stand-in reader sends no Bluetooth broadcasts of its own, so there is nothing to listen to. */
    public void registerBroadcastReceiver(Context context) {
    }

    public void unRegisterBroadcastReceiver() {
    }

    private interface Event {
        void send(BlxBluelistener l);
    }

    private void emit(final Event e) {
        final List<BlxBluelistener> ls = new ArrayList<BlxBluelistener>(listeners);
        GivenReader.later(new Runnable() {
            public void run() {
                for (BlxBluelistener l : ls) {
                    e.send(l);
                }
            }
        });
    }

    private void error(final int code) {
        emit(new Event() {
            public void send(BlxBluelistener l) {
                l.onDidError(code);
            }
        });
    }

    /** True when the given fault was reported instead of an answer. */
    private boolean fault() {
        GivenReader.Fault f = GivenReader.connected ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
        if (f == null) {
            return false;
        }
        if (f == GivenReader.Fault.CANCEL) {
            emit(new Event() {
                public void send(BlxBluelistener l) {
                    l.onDidCancelSwiper(true);
                }
            });
        } else {
            error(f == GivenReader.Fault.TIMEOUT ? SWIPER_TIMEOUT : ERROR_DEVICE_DIS);
        }
        return true;
    }

    public void connectDevice(String address, int timeoutSeconds) {
        final boolean found = address != null && address.equalsIgnoreCase(GivenReader.address);
        GivenReader.connected = found;
        emit(new Event() {
            public void send(BlxBluelistener l) {
                l.onGetConnectedRes(found ? RESULT_CONNECT_SUCCESS : ERROR_CONNECT_FAILED);
            }
        });
    }

    public void disconnectDevice() {
        if (GivenReader.connected) {
            GivenReader.connected = false;
            emit(new Event() {
                public void send(BlxBluelistener l) {
                    l.onGetDisconnectedRes(RESULT_DISCONNECT_SUCCESS);
                }
            });
        }
    }

    public void getTerminalInfo() {
        if (fault()) {
            return;
        }
        final byte[] ksn = GivenReader.ksn.getBytes();
        emit(new Event() {
            public void send(BlxBluelistener l) {
                l.onDidGetTerminalInfo(ksn);
            }
        });
    }

    /** Takes the PIN, data and MAC working keys (hex, 40 characters each: key and check value). */
    public void importWorkKeyChiper(String pinKey, String dataKey, String macKey) {
        if (fault()) {
            return;
        }
        for (String k : new String[]{pinKey, dataKey, macKey}) {
            if (k == null || k.length() != 40 || !k.matches("[0-9A-Fa-f]*")) {
                error(ERROR_PARA_LEN_ERROR);
                return;
            }
        }
        emit(new Event() {
            public void send(BlxBluelistener l) {
                l.onDidResponse(IMPORT_WORK_KEY_SUCCESS);
            }
        });
    }

    public void startSwiper(BigDecimal amount, String time, boolean showAmount, boolean inputPin) {
        if (fault()) {
            return;
        }
        final JSONObject card = new JSONObject();
        try {
            card.put("isIC", GivenReader.ic ? "2" : "1");
            card.put("cardNum", GivenReader.cardNo);
            card.put("ksn", GivenReader.ksn);
            card.put("track2", GivenReader.track2);
            card.put("randomNum", "");
            card.put("validDate", GivenReader.expiryDate());
            card.put("cardSequence", GivenReader.cardSeq);
            card.put("icData", GivenReader.ic ? GivenReader.icData : "");
            card.put("pinBlock", inputPin && GivenReader.pin != null ? GivenReader.pinBlock() : "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        emit(new Event() {
            public void send(BlxBluelistener l) {
                l.onDidResponse(SWIPER_GET_CARD_INFO);
                l.onDidPurchaseDone(card);
            }
        });
    }

    public void cancelSwiper() {
        emit(new Event() {
            public void send(BlxBluelistener l) {
                l.onDidCancelSwiper(true);
            }
        });
    }
}
