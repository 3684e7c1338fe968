/*
 * Stand-in for the BBPOS WisePad SDK's WisePadController (the Bluetooth readers M188, M198 and M368 that
 * CJS3_PayManger drives). It acts as the one reader of com.albeza.stubs.GivenReader: connect succeeds, getDeviceInfo
 * reports the given KSN as csn and the given firmware version, checkCard reports the given card (magnetic, or chip
 * through startEmv, setAmount and the online step), startPinEntry reports the given PIN as a PIN block (M368 keypad),
 * and a given fault is reported as the SDK's timeout error, a cancelled check or a disconnect.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.albeza.stubs.GivenReader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WisePadController {

    public enum BatteryStatus { LOW, CRITICALLY_LOW }
    public enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT }
    public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, TAP_CARD_DETECTED }
    public enum DisplayText { PLEASE_WAIT }
    public enum EmvOption { START, START_WITH_FORCE_ONLINE }
    public enum Error { CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BTV2, FAIL_TO_START_BTV4,
        FAIL_TO_START_AUDIO, INVALID_FUNCTION_IN_CURRENT_MODE, COMM_LINK_UNINITIALIZED, BTV2_ALREADY_STARTED, BTV4_ALREADY_STARTED,
        BTV4_NOT_SUPPORTED }
    public enum PhoneEntryResult { ENTERED, CANCEL, TIMEOUT }
    public enum PinEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN }
    public enum PinEntrySource { PHONE, KEYPAD }
    public enum PrintResult { SUCCESS, NO_PAPER }
    public enum StartEmvResult { SUCCESS, FAIL }
    public enum TerminalSettingStatus { SUCCESS, FAIL }
    public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR,
        CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, CARD_BLOCKED,
        APPLICATION_BLOCKED, ICC_CARD_REMOVED }
    public enum TransactionType { GOODS, SERVICES, CASHBACK }

    public interface WisePadControllerListener {
        void onReturnReversalData(String tlv);
        void onReturnBatchData(String tlv);
        void onAudioDeviceNotFound();
        void onReturnTransactionLog(String tlv);
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onReturnViposExchangeApduResult(String apduResponse);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> apduResponseTags);
        void onRequestPinEntry(PinEntrySource pinEntrySource);
        void onRequestDisplayText(DisplayText displayText);
        void onRequestOnlineProcess(String tlv);
        void onRequestTerminalTime();
        void onRequestSelectApplication(ArrayList<String> aidList);
        void onRequestReferProcess(String pan);
        void onRequestSetAmount();
        void onRequestVerifyID(String reserved);
        void onReturnAmount(Hashtable<String, String> result);
        void onRequestCheckServerConnectivity();
        void onConnected(BluetoothDevice bluetoothDevice);
        void onDisconnected();
        void onRequestAdviceProcess(String reserved);
        void onRequestFinalConfirm();
        void onRequestInsertCard();
        void onRequestClearDisplay();
        void onRequestPrintData(int index, boolean isReprint);
        void onError(Error ErrorState, String arg1);
        void onReturnDeviceInfo(Hashtable<String, String> decodeData);
        void onReturnTransactionResult(TransactionResult result);
        void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
        void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);
        void onBatteryLow(BatteryStatus status);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String result);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnApduResult(boolean arg0, String arg1, int arg2);
        void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onReturnPrintResult(PrintResult result);
        void onWaitingReprintOrPrintNext();
        void onReturnAmountConfirmResult(boolean arg0);
        void onReturnEnableInputAmountResult(boolean arg0);
        void onReturnDisableInputAmountResult(boolean arg0);
        void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onReturnEmvCardDataResult(boolean arg0, String arg1);
        void onReturnEmvCardNumber(String arg0);
        void onReturnEmvLoadLog(String[] arg0);
        void onReturnEmvTransactionLog(String[] arg0);
        void onReturnEmvCardBalance(boolean arg0, String arg1);
        void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);
        void onReturnPowerOffIccResult(boolean arg0);
        void onReturnCancelCheckCardResult(boolean arg0);
        void onReturnStartEmvResult(StartEmvResult result, String tlv);
        void onReturnMagStripeCardNumber(CheckCardResult result, String arg1);
        void onReturnEncryptPinResult(Hashtable<String, String> arg0);
        void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1);
        void onReturnScanResults(List<BluetoothDevice> devices);
        void onScanStopped();
        void onScanTimeout();
        void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
    }

    private static WisePadController instance;
    private WisePadControllerListener listener;

    private WisePadController() {
    }

    public static WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) {
            instance = new WisePadController();
        }
        instance.listener = listener;
        return instance;
    }

    public boolean isDevicePresent() {
        return GivenReader.connected;
    }

    /**
     * The device is only echoed back: connecting never fails here and opens no link, while the SDK
     * can fail to connect.
     */
    public void connect(final BluetoothDevice device) {
        final WisePadControllerListener l = listener;
        GivenReader.connected = true;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onConnected(device);
            }
        });
    }

    public void disconnect() {
        final WisePadControllerListener l = listener;
        if (GivenReader.connected) {
            GivenReader.connected = false;
            GivenReader.later(new Runnable() {
                public void run() {
                    l.onDisconnected();
                }
            });
        }
    }

    /**
     * The connected flag is not consulted, so calls made while disconnected still answer unless a
     * fault is given.
     */
    private boolean fault(final WisePadControllerListener l) {
        final GivenReader.Fault f = GivenReader.takeFault();
        if (f == null) {
            return false;
        }
        GivenReader.later(new Runnable() {
            public void run() {
                if (f == GivenReader.Fault.TIMEOUT) {
                    l.onError(Error.TIMEOUT, "timeout");
                } else if (f == GivenReader.Fault.CANCEL) {
                    l.onReturnCancelCheckCardResult(true);
                } else {
                    l.onDisconnected();
                }
            }
        });
        return true;
    }

    public void getDeviceInfo() {
        final WisePadControllerListener l = listener;
        if (fault(l)) {
            return;
        }
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("csn", GivenReader.ksn);
        info.put("firmwareVersion", GivenReader.version == null ? "" : GivenReader.version);
        info.put("trackKsn", GivenReader.ksn);
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReturnDeviceInfo(info);
            }
        });
    }

    /**
     * The params are ignored: the mode reported is always SWIPE_OR_INSERT, with no timeout, and a
     * chip card returns ICC with empty data.
     */
    public void checkCard(Hashtable<String, Object> params) {
        final WisePadControllerListener l = listener;
        if (fault(l)) {
            return;
        }
        GivenReader.later(new Runnable() {
            public void run() {
                l.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT);
                if (GivenReader.ic) {
                    l.onReturnCheckCardResult(CheckCardResult.ICC, new Hashtable<String, String>());
                } else {
                    Hashtable<String, String> d = new Hashtable<String, String>();
                    d.put("formatID", "38");
                    d.put("ksn", GivenReader.ksn);
                    d.put("maskedPAN", GivenReader.maskedCardNo());
                    d.put("PAN", GivenReader.cardNo);
                    d.put("expiryDate", GivenReader.expiryDate());
                    d.put("encTrack1", GivenReader.track1);
                    d.put("encTrack2", GivenReader.track2);
                    d.put("encTrack3", GivenReader.track3);
                    d.put("encTracks", GivenReader.track2 + GivenReader.track3);
                    d.put("randomNumber", "");
                    l.onReturnCheckCardResult(CheckCardResult.MCR, d);
                }
            }
        });
    }

    public void cancelCheckCard() {
        final WisePadControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReturnCancelCheckCardResult(true);
            }
        });
    }

    /**
     * Options are ignored, force-online included, and no fault is taken; only onRequestSetAmount
     * follows.
     */
    public void startEmv(Hashtable<String, Object> options) {
        final WisePadControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onRequestSetAmount();
            }
        });
    }

    /**
     * Amount, cashback, currency and type are ignored; the online request holds only the given
     * card data, as name=value lines rather than the SDK's hex TLV.
     */
    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type, String[] currencyCharacters) {
        final WisePadControllerListener l = listener;
        final StringBuilder tlv = new StringBuilder();
        tlv.append("maskedPAN=").append(GivenReader.maskedCardNo()).append('\n');
        tlv.append("encTrack2Eq=").append(GivenReader.track2).append('\n');
        tlv.append("encPAN=").append(GivenReader.cardNo).append('\n');
        tlv.append("encTrack2EqRandomNumber=\n");
        tlv.append("encOnlineMessage=").append(GivenReader.icData).append('\n');
        tlv.append("onlineMessageKsn=").append(GivenReader.ksn).append('\n');
        tlv.append("5F34=").append(GivenReader.cardSeq).append('\n');
        GivenReader.later(new Runnable() {
            public void run() {
                l.onRequestOnlineProcess(tlv.toString());
            }
        });
    }

    /**
     * The host's answer is ignored: the result is always APPROVED with empty data, even where the
     * SDK would report a decline.
     */
    public void sendOnlineProcessResult(String tlv) {
        final WisePadControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReturnTransactionResult(TransactionResult.APPROVED, new Hashtable<String, String>());
            }
        });
    }

    /**
     * Params are ignored; any fault other than TIMEOUT, a disconnect included, ends as CANCEL, and
     * with no given PIN the result is BYPASS without epb.
     */
    public void startPinEntry(Hashtable<String, Object> params) {
        final WisePadControllerListener l = listener;
        final GivenReader.Fault f = GivenReader.takeFault();
        final Hashtable<String, String> data = new Hashtable<String, String>();
        if (GivenReader.pin != null) {
            data.put("epb", GivenReader.pinBlock());
        }
        data.put("ksn", GivenReader.ksn);
        data.put("randomNumber", "");
        GivenReader.later(new Runnable() {
            public void run() {
                if (f == GivenReader.Fault.TIMEOUT) {
                    l.onReturnPinEntryResult(PinEntryResult.TIMEOUT, data);
                } else if (f != null) {
                    l.onReturnPinEntryResult(PinEntryResult.CANCEL, data);
                } else {
                    l.onReturnPinEntryResult(GivenReader.pin == null ? PinEntryResult.BYPASS : PinEntryResult.ENTERED, data);
                }
            }
        });
    }

    /**
     * Empty, like the two methods below: nothing reaches a reader and no callback follows.
     */
    public void sendPinEntryResult(String pin) {
    }

    public void sendTerminalTime(String time) {
    }

    public void sendFinalConfirmResult(boolean confirmed) {
    }

    /** Reads the stand-in's own encoding of named data items: name=value lines. */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> d = new Hashtable<String, String>();
        for (String line : tlv.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                d.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return d;
    }
}
