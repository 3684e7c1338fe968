/*
 * Stand-in for the XGD SDK's APIProxy (the Bluetooth reader K205 that XGDPOS_PayManger drives). The interface it
 * hands out acts as the one reader of com.albeza.stubs.GivenReader: requestOpenDevice succeeds for the given address,
 * requestDeviceInfo reports the given KSN and terminal number, checkCard the given card (with the given PIN as a PIN
 * block from its keypad), requestMacDataEnc a MAC under the given MAC key, and a given fault comes back as an error
 * report for a timeout, a cancel or a lost connection.
 */
package com.xgd.yllib;

import android.content.Context;

import com.albeza.stubs.GivenReader;
import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;
import com.xgd.yllib.api.ICallBackPosListener;
import com.xgd.yllib.api.RequestXGDPosInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

public class APIProxy {

    public static RequestXGDPosInterface getXGDPosInterface() {
        return new Reader();
    }

    private static class Reader implements RequestXGDPosInterface {
        private ICallBackPosListener callBack;

        public void initSDK(Context context) {
        }

        public void unInitSDK() {
            callBack = null;
        }

        public void setCallBack(ICallBackPosListener callBack) {
            this.callBack = callBack;
        }

        /** True when the given fault was reported instead of an answer. */
        private boolean fault() {
            final GivenReader.Fault f = GivenReader.connected ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
            if (f == null) {
                return false;
            }
            final ICallBackPosListener l = callBack;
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
            final ICallBackPosListener l = callBack;
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onReceiveOpenDevice(found);
                }
            });
        }

        public void requestCloseDevice() {
            GivenReader.connected = false;
        }

        public void requestDeviceInfo(int timeout) {
            if (fault()) {
                return;
            }
            final ICallBackPosListener l = callBack;
            final DeviceTwentyOneEntity entity = new DeviceTwentyOneEntity();
            entity.setDeviceSerialNum(GivenReader.ksn);
            entity.setDeviceModel(GivenReader.name);
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onReceiveDeviceInfo(GivenReader.ksn, GivenReader.terminalNo);
                    l.onReceiveTwentyOneInfo(entity);
                }
            });
        }

        public void requestPosSignUp(String dateTime, String keyHex, int timeout) {
            if (fault()) {
                return;
            }
            final boolean ok = keyHex != null && keyHex.length() > 0 && keyHex.length() % 2 == 0 && keyHex.matches("[0-9A-Fa-f]*");
            final ICallBackPosListener l = callBack;
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onReceiveSignUp(ok);
                }
            });
        }

        public void checkCard(int transType, String amountFen, String dateTime, byte flag) {
            if (fault()) {
                return;
            }
            final ICallBackPosListener l = callBack;
            final String pin = GivenReader.pin == null ? "" : GivenReader.pinBlock();
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onReceiveCardInfo(GivenReader.ic ? "02" : "01", GivenReader.ksn, GivenReader.terminalNo,
                            GivenReader.track1, GivenReader.track2, GivenReader.track3, pin, "", GivenReader.cardNo,
                            GivenReader.expiryDate(), "", GivenReader.ic ? GivenReader.cardSeq : "",
                            GivenReader.ic ? GivenReader.icData : "");
                }
            });
        }

        public void requestMacDataEnc(byte[] data, int type) {
            if (fault()) {
                return;
            }
            final ICallBackPosListener l = callBack;
            final String mac = GivenReader.mac(data);
            final String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onReceiveMacDataEnc(mac, time);
                }
            });
        }

        public void requestResetPos() {
            final ICallBackPosListener l = callBack;
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onReceiveError("CANCEL", 0, "交易取消");
                }
            });
        }
    }
}
