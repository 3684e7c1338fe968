/*
 * Stand-in for the Dynamicode P27 SDK's CDCSwiperController (the Bluetooth readers P27, P84 and WM31 that
 * CJS3_SaiFu_PayManger drives). It acts as the one reader of com.albeza.stubs.GivenReader: connectDevice succeeds,
 * getDeviceInfo reports the given KSN and terminal number, startSwiper reports the given card (ICCARDFLAG 02 for a
 * chip card), getPinBlock the given PIN as a PIN block, calcMac a MAC under the given MAC key, and a given fault is
 * reported as the SDK's swipe timeout, the cancel key or a disconnect.
 */
package com.dynamicode.p27.lib.inter;

import android.content.Context;

import com.albeza.stubs.GivenReader;

import java.util.HashMap;
import java.util.Map;

public class CDCSwiperController {

    private static final String NO_PIN = "FFFFFFFFFFFFFFFF";

    private final DCSwiperControllerListener listener;
    private int tradeNo;

    public CDCSwiperController(Context context, DCSwiperControllerListener listener) {
        this.listener = listener;
    }

    public void connectDevice(String address, long timeoutSeconds) {
        final boolean found = address != null && address.equalsIgnoreCase(GivenReader.address);
        GivenReader.connected = found;
        GivenReader.later(new Runnable() {
            public void run() {
                if (found) {
                    listener.onDeviceConnected();
                } else {
                    listener.onDeviceConnectedFailed();
                }
            }
        });
    }

    public void disconnectDevice() {
        if (GivenReader.connected) {
            GivenReader.connected = false;
            GivenReader.later(new Runnable() {
                public void run() {
                    listener.onDeviceDisconnected();
                }
            });
        }
    }

    /** True when the given fault was reported instead of an answer. */
    private boolean fault() {
        final GivenReader.Fault f = GivenReader.connected ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
        if (f == null) {
            return false;
        }
        GivenReader.later(new Runnable() {
            public void run() {
                if (f == GivenReader.Fault.TIMEOUT) {
                    listener.onTimeout();
                } else if (f == GivenReader.Fault.CANCEL) {
                    listener.onPressCancleKey();
                } else {
                    listener.onDeviceDisconnected();
                }
            }
        });
        return true;
    }

    public void getDeviceInfo() {
        if (fault()) {
            return;
        }
        final Map<String, String> info = new HashMap<String, String>();
        info.put("KSN", GivenReader.ksn);
        info.put("TERMINALSN", GivenReader.terminalNo);
        info.put("VERSION", GivenReader.version);
        GivenReader.later(new Runnable() {
            public void run() {
                listener.onReturnDeviceInfo(info);
            }
        });
    }

    /** The stand-in reader keeps its keys in one channel whatever the platform's key channel. */
    public void setChannelType(int type) {
    }

    /** Takes the working keys the platform sent (hex, encrypted under the reader's master key). */
    public boolean importWorkingKey(String masterKey, String pinKey, String macKey) {
        if (!GivenReader.connected) {
            return false;
        }
        for (String k : new String[]{masterKey, pinKey, macKey}) {
            if (k == null || !k.matches("[0-9A-Fa-f]*")) {
                return false;
            }
        }
        return true;
    }

    public void setSwiperParameters(int type, Object value) {
    }

    public void startSwiper(String amount, long timeoutSeconds) {
        if (fault()) {
            return;
        }
        final Map<String, String> card = new HashMap<String, String>();
        card.put("ICCARDFLAG", GivenReader.ic ? "02" : "01");
        card.put("CARDNUMBER", GivenReader.cardNo);
        card.put("KSN", GivenReader.ksn);
        card.put("TRACK2", GivenReader.track2);
        card.put("TRACK2LENGTH", "" + (GivenReader.track2 == null ? 0 : GivenReader.track2.length()));
        card.put("TRACK3", GivenReader.track3);
        card.put("TRACK3LENGTH", "" + GivenReader.track3.length());
        card.put("NEEDPIN", GivenReader.pin == null ? "00" : "01");
        card.put("EXPIRED", GivenReader.expiryDate());
        card.put("RANDOM", "");
        card.put("CRDSQN", GivenReader.cardSeq);
        card.put("ICDATA", GivenReader.ic ? GivenReader.icData : "");
        card.put("TERMINALSN", GivenReader.terminalNo);
        GivenReader.later(new Runnable() {
            public void run() {
                listener.onWaitingForCardSwipe();
                listener.onDetectedCard();
                listener.onReturnCardInfo(card);
            }
        });
    }

    public void getPinBlock(int timeoutSeconds) {
        if (fault()) {
            return;
        }
        final String block = GivenReader.pin == null ? NO_PIN : GivenReader.pinBlock();
        GivenReader.later(new Runnable() {
            public void run() {
                listener.onReturnPinBlock(block);
            }
        });
    }

    public void cancleTrans() {
        GivenReader.later(new Runnable() {
            public void run() {
                listener.onPressCancleKey();
            }
        });
    }

    public void showQRCode(String title, String text, int timeoutSeconds) {
        final boolean shown = GivenReader.connected && text != null;
        GivenReader.later(new Runnable() {
            public void run() {
                listener.onReceiveGenerateQRCode(shown);
            }
        });
    }

    /** The PIN block re-encrypted for the channel: here the block the reader made, unchanged. */
    public String encryptPin(String pinBlock) {
        return pinBlock;
    }

    public void getTradeNo(final int type) {
        final String no = String.format("%06d", ++tradeNo);
        GivenReader.later(new Runnable() {
            public void run() {
                listener.onGetTradeNo(type, no);
            }
        });
    }

    public String calcMac(String hexData) {
        return GivenReader.mac(GivenReader.bytes(hexData.length() % 2 == 0 ? hexData : hexData + "0"));
    }
}
