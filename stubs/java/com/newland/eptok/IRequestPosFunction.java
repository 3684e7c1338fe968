/*
 * Stand-in for the Newland eptok SDK's IRequestPosFunction (the Bluetooth readers ME15, ME30 and ME32 that the
 * Newland drivers use). It acts as the one reader of com.albeza.stubs.GivenReader: requestOpenDevice succeeds for the
 * given address, requestDeviceInfo reports the given KSN and terminal number, requestCardSwiper the given card
 * (a chip card goes on through emvStart), requestMacDataEnc a MAC under the given MAC key, and a given fault is
 * reported as an error for a timeout, a cancel or a lost connection.
 */
package com.newland.eptok;

import android.content.Context;

import com.albeza.stubs.GivenReader;

public class IRequestPosFunction implements IRequestPosInteface {

    private ICallBackPosInteface callBack;

    public IRequestPosFunction(Context context) {
    }

    public void setCallBack(ICallBackPosInteface callBack) {
        this.callBack = callBack;
    }

    /** True when the given fault was reported instead of an answer. */
    private boolean fault() {
        final GivenReader.Fault f = GivenReader.connected ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
        if (f == null) {
            return false;
        }
        final ICallBackPosInteface l = callBack;
        GivenReader.later(new Runnable() {
            public void run() {
                if (f == GivenReader.Fault.TIMEOUT) {
                    l.onReceiveError("TIMEOUT", 0, "刷卡超时");
                } else if (f == GivenReader.Fault.CANCEL) {
                    l.onReceiveError("CANCEL", 0, "交易取消");
                } else {
                    l.onReceiveError("DISCONNECT", 0, "设备未连接");
                }
            }
        });
        return true;
    }

    public void requestOpenDevice(int connectType, String address, int timeout) {
        final boolean found = address != null && address.equalsIgnoreCase(GivenReader.address);
        GivenReader.connected = found;
        final ICallBackPosInteface l = callBack;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveOpenDevice(found);
            }
        });
    }

    public void requestCloseDevice() {
        GivenReader.connected = false;
        final ICallBackPosInteface l = callBack;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveCloseDevice(true);
            }
        });
    }

    public void requestDeviceInfo(int type, int timeout) {
        if (fault()) {
            return;
        }
        final ICallBackPosInteface l = callBack;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveDeviceInfo(GivenReader.ksn, GivenReader.terminalNo);
            }
        });
    }

    public void requestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout) {
        if (fault()) {
            return;
        }
        final boolean ok = encData != null && encData.length() > 0 && encData.matches("[0-9A-Fa-f]*");
        final ICallBackPosInteface l = callBack;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveSignUp(ok);
            }
        });
    }

    private String pin() {
        return GivenReader.pin == null ? "" : GivenReader.pinBlock();
    }

    public void requestCardSwiper(int type, byte[] random, String amount, int timeoutSeconds) {
        if (fault()) {
            return;
        }
        final ICallBackPosInteface l = callBack;
        final String pin = pin();
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveCardInfo(GivenReader.ic ? "ICCard" : "", GivenReader.ksn, GivenReader.terminalNo, GivenReader.track1,
                        GivenReader.track2, GivenReader.track3, pin, "", GivenReader.cardNo, GivenReader.expiryDate(), "");
            }
        });
    }

    public void emvStart(int type, int flag, String amount, String otherAmount, String date, String time, boolean online,
                         String cardType, int timeoutSeconds) {
        if (fault()) {
            return;
        }
        final ICallBackPosInteface l = callBack;
        final String pin = pin();
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveEMVStartResult(GivenReader.ksn, GivenReader.terminalNo, GivenReader.track2, pin, "",
                        GivenReader.cardNo, GivenReader.cardSeq, GivenReader.icData, GivenReader.expiryDate());
            }
        });
    }

    public void requestMacDataEnc(byte[] random, byte[] data, int timeout) {
        if (fault()) {
            return;
        }
        final ICallBackPosInteface l = callBack;
        final String mac = GivenReader.mac(data);
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveMacDataEnc(mac, "");
            }
        });
    }

    public void cancelCheckCard() {
        final ICallBackPosInteface l = callBack;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveCancelResult(true);
            }
        });
    }

    public void generateQRCode(int timeoutSeconds, final String content) {
        final ICallBackPosInteface l = callBack;
        final boolean shown = GivenReader.connected && content != null;
        if (shown) {
            GivenReader.display = content;
        }
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReceiveGenerateQRCode(shown);
            }
        });
    }
}
