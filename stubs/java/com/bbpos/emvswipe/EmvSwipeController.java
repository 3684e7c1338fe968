/*
 * Stand-in for the BBPOS EmvSwipe SDK's EmvSwipeController (the audio-jack reader "spos" that CJS_PayManger drives).
 * It acts as the one reader of com.albeza.stubs.GivenReader: getKsn reports the given KSN as csn, checkCard reports
 * the given card (magnetic, or chip through startEmv, setAmount and the online step), and a given fault is
 * reported as the SDK's timeout error, a cancelled check or an unplugged reader.
 */
package com.bbpos.emvswipe;

import android.content.Context;

import com.albeza.stubs.GivenReader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Chip reads follow a fixed chain in this stub, whatever the arguments: checkCard reports ICC with
 * empty data, startEmv asks for the amount whatever the option, setAmount answers with the online
 * request, and sendOnlineProcessResult reports batch data and approval whatever the host's reply.
 * No PIN entry, final confirmation or application selection is ever requested, and
 * sendPinEntryResult and sendFinalConfirmResult do nothing. Every answer goes through
 * GivenReader.later to the listener that was current when the call was made, which is the one last
 * passed to getInstance; the context passed there is ignored.
 */
public class EmvSwipeController {

    public enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT }
    public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, NFC_TRACK2, USE_ICC_CARD }
    public enum DisplayText { PLEASE_WAIT }
    public enum TransactionResult { APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, DEVICE_ERROR, CARD_NOT_SUPPORTED,
        MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, CARD_BLOCKED, APPLICATION_BLOCKED, ICC_CARD_REMOVED }
    public enum Error { CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT,
        INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR }
    public enum AutoConfigError { PHONE_NOT_SUPPORTED, INTERRUPTED }
    public enum BatteryStatus { LOW, CRITICALLY_LOW }
    public enum StartEmvResult { SUCCESS, FAIL }
    public enum TerminalSettingStatus { SUCCESS, FAIL }
    public enum NfcDataExchangeStatus { SUCCESS, FAIL }
    public enum EmvOption { START, START_WITH_FORCE_ONLINE }
    public enum TransactionType { GOODS, SERVICES, CASHBACK }

    public interface EmvSwipeControllerListener {
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onRequestSelectApplication(ArrayList<String> aidArrayList);
        void onRequestSetAmount();
        void onRequestPinEntry();
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onRequestDisplayText(DisplayText displayText);
        void onRequestClearDisplay();
        void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> data);
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onReturnTransactionLog(String val);
        void onReturnViposExchangeApduResult(String result);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApduResults);
        void onReturnApduResult(boolean arg0, String arg1, int arg2);
        void onReturnApduResultWithPkcs7Padding(boolean success, String data);
        void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);
        void onReturnPowerOffIccResult(boolean arg0);
        void onReturnPowerOnNfcResult(boolean arg0, String arg1, int arg2);
        void onReturnPowerOffNfcResult(boolean arg0);
        void onReturnEmvLoadLog(String[] dataArray);
        void onNoDeviceDetected();
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onError(Error errorState);
        void onReturnEmvCardNumber(String result);
        void onReturnCAPKList(List<CAPK> CAPKList);
        void onReturnCAPKLocation(String result);
        void onReturnCAPKDetail(CAPK result);
        void onReturnUpdateCAPKResult(boolean arg0);
        void onAutoConfigError(AutoConfigError autoConfigError);
        void onAutoConfigProgressUpdate(double progressValue);
        void onAutoConfigCompleted(boolean isDefaultSettings, String configurationData);
        void onDeviceHere(boolean isHere);
        void onRequestTerminalTime();
        void onRequestReferProcess(String s);
        void onRequestFinalConfirm();
        void onPowerDown();
        void onBatteryLow(BatteryStatus batteryStatus);
        void onReturnEncryptPinResult(Hashtable<String, String> data);
        void onReturnCancelCheckCardResult(boolean arg0);
        void onRequestCheckServerConnectivity();
        void onReturnEncryptDataResult(String arg0, String arg1);
        void onRequestVerifyID(String arg0);
        void onReturnStartEmvResult(StartEmvResult arg0, String arg1);
        void onReturnEmvCardDataResult(boolean arg0, String arg1);
        void onReturnEmvCardBalance(boolean isSuccess, String balance);
        void onReturnReversalData(String arg0);
        void onReturnEmvReport(String arg0);
        void onRequestOnlineProcess(String val);
        void onRequestAdviceProcess(String tlv);
        void onReversalDataDetected();
        void onBatchDataDetected();
        void onOnlineProcessDataDetected();
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String value);
        void onReturnEmvTransactionLog(String[] emvTransactionLogArray);
        void onReturnEmvReportList(Hashtable<String, String> emvReportListTable);
        void onReturnBatchData(String tlv);
        void onReturnNfcDataResult(NfcDataExchangeStatus arg0, String arg1, int arg2);
        void onReturnKsn(Hashtable<String, String> ksnData);
    }

    private static EmvSwipeController instance;
    private EmvSwipeControllerListener listener;
    private boolean audioStarted;

    private EmvSwipeController() {
    }

    public static EmvSwipeController getInstance(Context context, EmvSwipeControllerListener listener) {
        if (instance == null) {
            instance = new EmvSwipeController();
        }
        instance.listener = listener;
        return instance;
    }

    public void startAudio() {
        audioStarted = true;
    }

    public void stopAudio() {
        audioStarted = false;
    }

    public void resetEmvSwipeController() {
    }

    public void setAutoConfig(String settings) {
    }

    public void startAutoConfig() {
        final EmvSwipeControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onAutoConfigCompleted(true, "");
            }
        });
    }

    /** True when the fault was reported instead of an answer. */
    private boolean fault(final EmvSwipeControllerListener l) {
        GivenReader.Fault f = audioStarted ? GivenReader.takeFault() : GivenReader.Fault.DISCONNECT;
        if (f == null) {
            return false;
        }
        final GivenReader.Fault fault = f;
        GivenReader.later(new Runnable() {
            public void run() {
                if (fault == GivenReader.Fault.TIMEOUT) {
                    l.onError(Error.TIMEOUT);
                } else if (fault == GivenReader.Fault.CANCEL) {
                    l.onReturnCancelCheckCardResult(true);
                } else {
                    l.onDeviceUnplugged();
                }
            }
        });
        return true;
    }

    public void getKsn() {
        final EmvSwipeControllerListener l = listener;
        if (fault(l)) {
            return;
        }
        final Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("csn", GivenReader.ksn);
        data.put("trackKsn", GivenReader.ksn);
        data.put("pinKsn", GivenReader.ksn);
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReturnKsn(data);
            }
        });
    }

    public void checkCard() {
        final EmvSwipeControllerListener l = listener;
        if (fault(l)) {
            return;
        }
        GivenReader.later(new Runnable() {
            public void run() {
                l.onWaitingForCard(CheckCardMode.SWIPE_OR_INSERT);
                if (GivenReader.ic) {
                    l.onReturnCheckCardResult(CheckCardResult.ICC, new Hashtable<String, String>());
                } else {
                    l.onReturnCheckCardResult(CheckCardResult.MCR, trackData());
                }
            }
        });
    }

    static Hashtable<String, String> trackData() {
        Hashtable<String, String> d = new Hashtable<String, String>();
        d.put("formatID", "38");
        d.put("ksn", GivenReader.ksn);
        d.put("maskedPAN", GivenReader.maskedCardNo());
        d.put("PAN", GivenReader.cardNo);
        d.put("expiryDate", GivenReader.expiryDate());
        d.put("track1Length", "" + GivenReader.track1.length());
        d.put("track2Length", "" + GivenReader.track2.length());
        d.put("track3Length", "" + GivenReader.track3.length());
        d.put("encTrack1", GivenReader.track1);
        d.put("encTrack2", GivenReader.track2);
        d.put("encTrack3", GivenReader.track3);
        d.put("encTracks", GivenReader.track2 + GivenReader.track3);
        d.put("randomNumber", "");
        return d;
    }

    public void cancelCheckCard() {
        final EmvSwipeControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReturnCancelCheckCardResult(true);
            }
        });
    }

    public void startEmv(EmvOption option) {
        final EmvSwipeControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onRequestSetAmount();
            }
        });
    }

    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        final EmvSwipeControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onRequestOnlineProcess(encodeTlv(chipData()));
            }
        });
    }

    static Hashtable<String, String> chipData() {
        Hashtable<String, String> d = new Hashtable<String, String>();
        d.put("maskedPAN", GivenReader.maskedCardNo());
        d.put("encTrack2Eq", GivenReader.track2);
        d.put("encPAN", GivenReader.cardNo);
        d.put("encTrack2EqRandomNumber", "");
        d.put("encBatchMessage", GivenReader.icData);
        d.put("encOnlineMessage", GivenReader.icData);
        d.put("batchKsn", GivenReader.ksn);
        d.put("onlineMessageKsn", GivenReader.ksn);
        d.put("5F34", GivenReader.cardSeq);
        d.put("5f34", GivenReader.cardSeq);
        return d;
    }

    public void sendPinEntryResult(String pin) {
    }

    public void sendFinalConfirmResult(boolean confirmed) {
    }

    public void sendOnlineProcessResult(String tlv) {
        final EmvSwipeControllerListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onReturnBatchData(encodeTlv(chipData()));
                l.onReturnTransactionResult(TransactionResult.APPROVED, new Hashtable<String, String>());
            }
        });
    }

    /** The stand-in's own encoding of the named data items: name=value pairs joined by newlines. */
    static String encodeTlv(Hashtable<String, String> data) {
        StringBuilder sb = new StringBuilder();
        for (String k : data.keySet()) {
            sb.append(k).append('=').append(data.get(k) == null ? "" : data.get(k)).append('\n');
        }
        return sb.toString();
    }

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
