/*
 * Drives a Bluetooth card reader through the WisePad controller and reports each stage to callers
 * through the inherited callback(code, payload), with an integer code plus a message or a
 * card-data map. One shared instance owns the controller and its inner listener. Command methods
 * such as swiperCard, getSKN and cancelswiperCard send requests out to the reader, and the reader
 * answers asynchronously through the listener methods. After a card read, chip cards run an EMV
 * session: its online-process step fills cardInfo, and an approved result sends that map with code
 * 8. Stripe reads fill cardInfo at once and either send it or first ask for a PIN. Fields such as
 * cardInfo, isIC, strMoney, deviceName and the inherited keySign carry state between these calls,
 * so keys, amount and device name must be in place before a card read for them to apply.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.widget.Toast;

import com.bbpos.wisepad.WisePadController;
import com.bbpos.wisepad.WisePadController.BatteryStatus;
import com.bbpos.wisepad.WisePadController.CheckCardMode;
import com.bbpos.wisepad.WisePadController.CheckCardResult;
import com.bbpos.wisepad.WisePadController.DisplayText;
import com.bbpos.wisepad.WisePadController.EmvOption;
import com.bbpos.wisepad.WisePadController.Error;
import com.bbpos.wisepad.WisePadController.PhoneEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntryResult;
import com.bbpos.wisepad.WisePadController.PinEntrySource;
import com.bbpos.wisepad.WisePadController.PrintResult;
import com.bbpos.wisepad.WisePadController.StartEmvResult;
import com.bbpos.wisepad.WisePadController.TerminalSettingStatus;
import com.bbpos.wisepad.WisePadController.TransactionResult;
import com.bbpos.wisepad.WisePadController.TransactionType;
import com.bbpos.wisepad.WisePadController.WisePadControllerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements the PayManger operations for this reader; mContext, keySign, ksn, tempBlueName,
 * callback and printLog are not declared in this class and come from the parent type.
 */
public class CJS3_PayManger extends PayManger {

    /**
     * Set to the wall-clock millisecond time when an EMV session starts for a chip card; being
     * static, it is shared rather than tied to one instance.
     */
    protected static long startTime;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads; destroy sets it back to null so the next getInstance builds a new one.
     */
    private static volatile CJS3_PayManger instance;
    /**
     * Null until init runs and again after destroy; the command methods check it and do nothing
     * while it is null.
     */
    WisePadController wisePadController;
    /**
     * Card data handed out with callback code 8; rebuilt on each stripe read and on each chip
     * online-process request, and extended with PIN fields in onReturnPinEntryResult.
     */
    Map<String, String> cardInfo;
    /**
     * Stamp taken when cardInfo is built, in the 14-character yyyyMMddHHmmss form, and stored
     * under transTime.
     */
    String tradeTime;
    /**
     * Kept so init hands the same listener object to the controller; destroy clears it together
     * with the controller.
     */
    MyWisePadControllerListener listener;
    /**
     * True after a chip card is detected and false after a stripe read; onReturnPinEntryResult
     * reads it to decide whether the encrypted PIN block goes into cardPwd.
     */
    boolean isIC = false;
    /**
     * Amount text given to the reader in onRequestSetAmount; it keeps "100" until swiperCard
     * replaces it with the money entry of its map.
     */
    String strMoney = "100";
    /**
     * Set through setDeviceName; when it equals "M368", a stripe read goes on to PIN entry, and
     * the card map is sent only after that.
     */
    private String deviceName;

    //获取自己的单例
    public static CJS3_PayManger getInstance() {
        // The first check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (CJS3_PayManger.class) {
                if (instance == null) {
                    instance = new CJS3_PayManger();
                }
            }
        }
        return instance;
    }

    private CJS3_PayManger() {
        // The context is assigned before init because init passes mContext to
        // WisePadController.getInstance.
        mContext = CustomApplcation.getInstance();
        init();
    }


    @Override
    public void init() {
        // Builds the listener and controller only when no controller exists, so a repeat call does
        // nothing. After destroy clears the fields, a fresh instance's init creates them again.
        if (wisePadController == null) {
            listener = new MyWisePadControllerListener();
            wisePadController = WisePadController.getInstance(mContext, listener);
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    /**
     * Asks the reader for its device information. The answer arrives in onReturnDeviceInfo, which
     * stores the trimmed csn and reports it with code 6. With no reader present it reports code 15
     * with a string resource instead, and with no controller it does nothing.
     */
    @Override
    public void getSKN() {
        if (wisePadController != null) {
            if (wisePadController.isDevicePresent()) {
                wisePadController.getDeviceInfo();
            } else {
                callback(15, mContext.getString(R.string.no_device));
            }
        }
    }

    @Override
    public void showQRCode(String content, String QRCodeStyle) {
    }

    /**
     * Passes the pro string to setKeySign and signals code 104; the other arguments are not used
     * here. swiperCard and the chip branch of onReturnCheckCardResult later read keySign and write
     * keys only when it has exactly 144 characters.
     */
    @Override
    public void requestPosSignUp(int merId, int tern, String str, String pro, int status) {
        //回调签到数据
        setKeySign(pro);
        callback(104, null);
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> params) {

    }

    /**
     * Expects obj to be a BluetoothDevice, since the cast throws ClassCastException for anything
     * else. The device name is kept in tempBlueName before connecting, and a successful link is
     * reported from onConnected with code 13.
     */
    @Override
    public void connectionDevice(Object obj) {
        if (wisePadController != null) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) obj;
            tempBlueName = bluetoothDevice.getName();
            wisePadController.connect(bluetoothDevice);
        }
    }

    @Override
    public void autoConnectionDevice(String deviceName, String macAddress) {
        // Looks the device up by MAC address on the default adapter and reuses connectionDevice.
        // The deviceName argument is not used, because connectionDevice reads the name from the
        // device object.
        connectionDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress));
    }

    @Override
    public void stopConnectionDevice() {
        if (wisePadController != null) {
            wisePadController.disconnect();
        }
    }

    /**
     * The outcome arrives in onReturnCancelCheckCardResult, which reports code 10 whatever its
     * success flag says.
     */
    @Override
    public void cancelswiperCard() {
        if (wisePadController != null) {
            wisePadController.cancelCheckCard();
        }
    }


    /**
     * Only clears references; a later getInstance builds a new object whose init asks
     * WisePadController for a controller again.
     */
    @Override
    public void destroy() {
        wisePadController = null;
        listener = null;
        instance = null;
    }

    @Override
    public void getMacPin(Map<String, String> map) {

    }

    /**
     * Builds the checkCard parameters: the three key parts only when keySign is exactly 144
     * characters, and the amount in every case. For example, a 144-character keySign yields
     * substrings covering characters 0–47, 48–95 and 96–143. An empty keySign or any other length
     * sends only the amount.
     */
    @Override
    public void swiperCard(HashMap<String, String> hashmap) {
        Hashtable<String, Object> amountParams = new Hashtable<>();
        // keySign carries the PIN, MAC and data keys, 48 characters each
        if (!TextUtils.isEmpty(keySign) && keySign.length() == 144) {
            printLog("------------------------写入密钥----yes--------------------");
            amountParams.put("encPinKey", keySign.substring(0, 48));
            amountParams.put("encMacKey", keySign.substring(48, 96));
            amountParams.put("encDataKey", keySign.substring(96));
        } else {
            printLog("------------------------写入密钥----no--------------------");
        }
        // strMoney keeps the same amount for onRequestSetAmount, which the chip flow reaches
        // later; a map with no money entry stores null in both places.
        strMoney = hashmap.get("money");
        amountParams.put("amount", hashmap.get("money"));
        // checkCard answers first through onWaitingForCard prompts and then through
        // onReturnCheckCardResult; with no reader present, code 15 is reported instead.
        if (wisePadController != null) {
            if (wisePadController.isDevicePresent()) {
                wisePadController.checkCard(amountParams);
            } else {
                callback(15, mContext.getString(R.string.no_device));
            }
        }
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Receives every callback from the reader. Many are empty or only log. The ones that act
     * either reply to the reader so an EMV session moves forward, or turn results into callback
     * codes: 9 for prompts, 10 for failures, 8 for card data, 6 for the device serial and 13 for a
     * connection.
     */
    class MyWisePadControllerListener implements WisePadControllerListener {

        @Override
        public void onReturnReversalData(String tlv) {
            printLog(" onReturnReversalData ");
        }

        /**
         * Decodes the batch TLV into a table and logs the length of a key-sorted text dump. The
         * batchKsn entry must be present with at least 16 characters, or the substring at the end
         * throws.
         */
        @Override
        public void onReturnBatchData(String tlv) {
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);

            String content = "onReturnBatchData" + "\n";

            Object[] arr = decodeData.keySet().toArray();
            Arrays.sort(arr);

            for (Object anArr : arr) {
                String key = (String) anArr;
                String value = decodeData.get(key);
                content += key + ": " + value + "\n";
            }
            printLog("ICcard交易完成 onReturnBatchData content length=" + content.length());

            String encTracks = decodeData.get("encTrack2Eq");
            String PAN = decodeData.get("encPAN");
            String divNo = decodeData.get("encTrack2EqRandomNumber");
            String icMsg = decodeData.get("encBatchMessage");
            String seq = decodeData.get("5F34");
            if (seq != null) {
                seq = "0" + decodeData.get("5F34");
            }
            seq = decodeData.get("99");
            String cardNo = decodeData.get("maskedPAN");

            String ksn = decodeData.get("batchKsn");
            ksn = ksn.substring(0, 16);

        }


        @Override
        public void onAudioDeviceNotFound() {

        }

        @Override
        public void onReturnTransactionLog(String tlv) {

            printLog(" onReturnTransactionLog ");
        }

        /**
         * Sends a prompt with code 9 chosen by the mode the reader is waiting in; any other mode
         * sends nothing.
         */
        @Override
        public void onWaitingForCard(CheckCardMode checkCardMode) {
            switch (checkCardMode) {
                case SWIPE:
                    callback(9, "请刷卡..");
                    break;
                case INSERT:
                    callback(9, "请插卡..");
                    break;
                case SWIPE_OR_INSERT:
                    callback(9, "请插卡或刷卡..");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onReturnViposExchangeApduResult(String apduResponse) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(
                Hashtable<Integer, String> apduResponseTags) {

            Object[] arr = apduResponseTags.keySet().toArray();
            Arrays.sort(arr);
        }

        /**
         * For PHONE the app collects no PIN: it reports a progress prompt with code 9 and answers
         * the reader at once with a fixed value from code. For KEYPAD nothing is sent from here.
         */
        @Override
        public void onRequestPinEntry(PinEntrySource pinEntrySource) {

            printLog("  >>>>>>>>>>>>>>>>>>>>>onRequestPinEntry ");

            if (pinEntrySource.equals(PinEntrySource.PHONE)) {
                callback(9, "马上就好..");
                wisePadController.sendPinEntryResult("123456");
            } else if (pinEntrySource.equals(PinEntrySource.KEYPAD)){

            }
        }

        @Override
        public void onRequestDisplayText(DisplayText displayText) {
            callback(9, "读取中...");
            printLog("onRequestDisplayText displayText=" + displayText.toString());
        }

        /**
         * Called during a chip-card EMV session when the reader asks for online processing. It
         * decodes the TLV, replies to the reader straight away with a fixed result string so the
         * session can go on to final confirm and a transaction result, then rebuilds cardInfo from
         * the decoded fields. The map is not sent here; onReturnTransactionResult sends it when
         * the result is APPROVED.
         */
        @Override
        public void onRequestOnlineProcess(String tlv) {
            Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);

            String content = "";

            Object[] arr = decodeData.keySet().toArray();
            Arrays.sort(arr);

            for (Object anArr : arr) {
                String key = (String) anArr;
                String value = decodeData.get(key);
                content += key + ": " + value + "\n";
            }
            printLog("ICcard交易完成 onRequestOnlineProcess content length=" + content.length());

            wisePadController.sendOnlineProcessResult("8A023030");
            String encTracks = decodeData.get("encTrack2Eq");
            String PAN = decodeData.get("encPAN");
            String divNo = decodeData.get("encTrack2EqRandomNumber");
            String icMsg = decodeData.get("encOnlineMessage");
            // The card sequence number from tag 5F34 gets a leading zero, and the block further
            // down pads a two-character value to three. For example, "1" becomes "01" and then
            // "001", while "01" becomes "001" and stays that way. A missing tag gives an empty
            // seq.
            String seq = decodeData.get("5F34");
            if (seq != null) {
                seq = "0" + decodeData.get("5F34");
            } else {
                seq = "";
            }
            String tag99 = decodeData.get("99");
            String cardNo = decodeData.get("maskedPAN");
            String ksn = decodeData.get("onlineMessageKsn");
            // Keeps the first 16 characters of onlineMessageKsn as divNo; the entry must be
            // present and at least 16 characters long, or substring throws.
            ksn = ksn.substring(0, 16);

            // A fresh map for each online request, so fields from an earlier read never carry
            // over. Chip maps mark isICcard Yes and readCardType ic, while stripe reads use No and
            // track.
            cardInfo = new HashMap<>();
            tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("cardNo", cardNo);
            cardInfo.put("divNo", ksn);
            cardInfo.put("trackMsgTwo", encTracks);
            cardInfo.put("Div_random", divNo);
            cardInfo.put("icMsg", icMsg);

            // Pads only when the length is exactly two; every other length, including the empty
            // string, passes through unchanged.
            String seq1 = "";
            if (seq.length() == 2) {
                seq1 = "0" + seq;
            } else {
                seq1 = seq;
            }
            cardInfo.put("seq", seq1);
            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "ic");
            cardInfo.put("diviDevice", deviceName);
            printLog("ICcard交易完成 onRequestOnlineProcess() cardInfo ready");

        }

        /**
         * Replies with the phone's local time as a 12-digit yyMMddHHmmss string; the chip branch
         * of onReturnCheckCardResult puts a time in the same form into the EMV options.
         */
        @Override
        public void onRequestTerminalTime() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String terminalTime = dateFormat.format(calendar.getTime());
            wisePadController.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> aidList) {
            printLog("  >>>>>>>>>>>>>>>>>>>>>onRequestSelectApplication ");
        }

        @Override
        public void onRequestReferProcess(String pan) {
            printLog("onRequestReferProcess");
        }

        /**
         * Answers the reader's amount request with strMoney as a GOODS transaction, so swiperCard
         * must already have set the amount; the remaining arguments are fixed.
         */
        @Override
        public void onRequestSetAmount() {
            //输入金额
            callback(9, "输入金额");
            TransactionType transType = TransactionType.GOODS;
            wisePadController.setAmount(strMoney, "", "840", transType, null);
        }

        @Override
        public void onRequestVerifyID(String reserved) {
            printLog(" >>>>>>>>>>>>>>>>>>>>> onRequestVerifyID ");
        }

        @Override
        public void onReturnAmount(Hashtable<String, String> result) {

        }

        @Override
        public void onRequestCheckServerConnectivity() {

            printLog("  >>>>>>>>>>>>>>>>>>>>>onRequestCheckServerConnectivity ");
        }

        /**
         * Any successful Bluetooth link is reported as code 13, while a disconnection only logs.
         */
        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            callback(13, "打开设备成功");
        }

        @Override
        public void onDisconnected() {
            printLog("onDisconnected()");
        }

        @Override
        public void onRequestAdviceProcess(String reserved) {
            printLog(" onRequestAdviceProcess ");
        }

        /**
         * Always confirms, so the reader moves on to its transaction result without user input.
         */
        @Override
        public void onRequestFinalConfirm() {

            wisePadController.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestInsertCard() {
            printLog(" onRequestInsertCard ");
        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onRequestPrintData(int index, boolean isReprint) {

        }

        /**
         * Maps each listed error to a string resource and reports it with code 10; unlisted errors
         * keep the default text. BTV4_NOT_SUPPORTED returns early, so no code 10 is sent for it.
         */
        @Override
        public void onError(Error ErrorState, String arg1) {
            printLog("**********************************************");
            printLog("arg1---> " + arg1);
            printLog("**********************************************");

            String errorMessage = "设备错误";
            if (ErrorState == Error.CMD_NOT_AVAILABLE) {
                errorMessage = mContext.getResources().getString(R.string.command_not_available);
            } else if (ErrorState == Error.TIMEOUT) {
                errorMessage = mContext.getResources().getString(R.string.device_no_response);
            } else if (ErrorState == Error.DEVICE_RESET) {
                errorMessage = mContext.getResources().getString(R.string.device_reset);
            } else if (ErrorState == Error.UNKNOWN) {
                errorMessage = mContext.getResources().getString(R.string.unknown_error);
            } else if (ErrorState == Error.DEVICE_BUSY) {
                errorMessage = mContext.getResources().getString(R.string.device_busy);
            } else if (ErrorState == Error.INPUT_OUT_OF_RANGE) {
                errorMessage = mContext.getResources().getString(R.string.out_of_range);
            } else if (ErrorState == Error.INPUT_INVALID_FORMAT) {
                errorMessage = mContext.getResources().getString(R.string.invalid_format);
            } else if (ErrorState == Error.INPUT_ZERO_VALUES) {
                errorMessage = mContext.getResources().getString(R.string.zero_values);
            } else if (ErrorState == Error.INPUT_INVALID) {
                errorMessage = mContext.getResources().getString(R.string.input_invalid);
            } else if (ErrorState == Error.CASHBACK_NOT_SUPPORTED) {
                errorMessage = mContext.getResources().getString(R.string.cashback_not_supported);
            } else if (ErrorState == Error.CRC_ERROR) {
                errorMessage = mContext.getResources().getString(R.string.crc_error);
            } else if (ErrorState == Error.COMM_ERROR) {
                errorMessage = mContext.getResources().getString(R.string.comm_error);
            } else if (ErrorState == Error.FAIL_TO_START_BTV2) {
                errorMessage = mContext.getResources().getString(R.string.fail_to_start_bluetooth_v2);
            } else if (ErrorState == Error.FAIL_TO_START_BTV4) {
                errorMessage = mContext.getResources().getString(R.string.fail_to_start_bluetooth_v4);
            } else if (ErrorState == Error.FAIL_TO_START_AUDIO) {
                errorMessage = mContext.getResources().getString(R.string.fail_to_start_audio);
            } else if (ErrorState == Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
                errorMessage = mContext.getResources().getString(R.string.invalid_function);
            } else if (ErrorState == Error.COMM_LINK_UNINITIALIZED) {
                errorMessage = mContext.getResources().getString(R.string.comm_link_uninitialized);
            } else if (ErrorState == Error.BTV2_ALREADY_STARTED) {
                errorMessage = mContext.getResources().getString(R.string.bluetooth_2_already_started);
            } else if (ErrorState == Error.BTV4_ALREADY_STARTED) {
                errorMessage = mContext.getResources().getString(R.string.bluetooth_4_already_started);
            } else if (ErrorState == Error.BTV4_NOT_SUPPORTED) {
                mContext.getResources().getString(R.string.bluetooth_4_not_supported);
                return;
            }
            callback(10, errorMessage);
        }

        /**
         * Only csn drives the result: it is cut to its first 16 characters when longer, stored in
         * the class-level ksn and reported with code 6. csn must be present, because its length is
         * read.
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> decodeData) {
            String isSupportedTrack1 = decodeData.get("isSupportedTrack1");
            String isSupportedTrack2 = decodeData.get("isSupportedTrack2");
            String isSupportedTrack3 = decodeData.get("isSupportedTrack3");
            String bootloaderVersion = decodeData.get("bootloaderVersion");
            String firmwareVersion = decodeData.get("firmwareVersion");
            String isUsbConnected = decodeData.get("isUsbConnected");
            String isCharging = decodeData.get("isCharging");
            String batteryLevel = decodeData.get("batteryLevel");
            String batteryPercentage = decodeData.get("batteryPercentage");
            String hardwareVersion = decodeData.get("hardwareVersion");
            String productId = decodeData.get("productId");
            String pinKsn = decodeData.get("pinKsn");
            String emvKsn = decodeData.get("emvKsn");
            String trackKsn = decodeData.get("trackKsn");
            String csn = decodeData.get("csn");
            if (csn.length() > 16) {
                csn = csn.substring(0, 16);
            }
            String vendorID = decodeData.get("vendorID");
            String deviceVersion = decodeData.get("terminalSettingVersion");
            String deviceSettingVersion = decodeData.get("deviceSettingVersion");
            String formatID = decodeData.get("formatID");


            printLog(" 3.2 获取返回设备信息 csn " + csn + " --- \n" + "batteryLevel=" + batteryLevel);
            ksn = csn;
            callback(6, csn);
        }

        @Override
        public void onReturnTransactionResult(TransactionResult result) {
            printLog(" onReturnTransactionResult ");
        }

        /**
         * Ends a chip-card EMV session. APPROVED sends cardInfo, built earlier in
         * onRequestOnlineProcess, with code 8 and returns. Every other result becomes a string
         * resource, or a default text, sent with code 10.
         */
        @Override
        public void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data) {
            printLog("onReturnTransactionResult TransactionResult transactionResult, Hashtable<String, String> data");
            if (result == TransactionResult.APPROVED) {
                printLog("SwipeConfig.swiper_ok------------------------------------------------------------");
                callback(8, cardInfo);
                return;
            }
            String message;
            if (result == TransactionResult.TERMINATED) {
                message = "" + mContext.getString(R.string.transaction_terminated);
            } else if (result == TransactionResult.DECLINED) {
                message = "" + mContext.getString(R.string.transaction_declined);
            } else if (result == TransactionResult.CANCEL) {
                message = "" + mContext.getString(R.string.transaction_cancel);
            } else if (result == TransactionResult.CAPK_FAIL) {
                message = "" + mContext.getString(R.string.transaction_capk_fail);
            } else if (result == TransactionResult.NOT_ICC) {
                message = "" + mContext.getString(R.string.transaction_not_icc);
            } else if (result == TransactionResult.SELECT_APP_FAIL) {
                message = "" + mContext.getString(R.string.transaction_app_fail);
            } else if (result == TransactionResult.DEVICE_ERROR) {
                message = "" + mContext.getString(R.string.transaction_device_error);
            } else if (result == TransactionResult.APPLICATION_BLOCKED) {
                message = "" + mContext.getString(R.string.transaction_application_blocked);
            } else if (result == TransactionResult.ICC_CARD_REMOVED) {
                message = "" + mContext.getString(R.string.transaction_icc_card_removed);
            } else if (result == TransactionResult.CARD_BLOCKED) {
                message = "" + mContext.getString(R.string.transaction_card_blocked);
            } else if (result == TransactionResult.CARD_NOT_SUPPORTED) {
                message = "" + mContext.getString(R.string.transaction_card_not_supported);
            } else if (result == TransactionResult.CONDITION_NOT_SATISFIED) {
                message = "" + mContext.getString(R.string.transaction_condition_not_satisfied);
            } else if (result == TransactionResult.INVALID_ICC_DATA) {
                message = "" + mContext.getString(R.string.transaction_invalid_icc_data);
            } else if (result == TransactionResult.MISSING_MANDATORY_DATA) {
                message = "" + mContext.getString(R.string.transaction_missing_mandatory_data);
            } else if (result == TransactionResult.NO_EMV_APPS) {
                message = "" + mContext.getString(R.string.transaction_no_emv_apps);
            } else {
                message = "设备异常";
            }
            callback(10, message);
        }

        /**
         * Runs after startPinEntry, which a stripe read calls when deviceName is "M368". ENTERED
         * and BYPASS send cardInfo with code 8 only for that device name; every other outcome
         * reports a fixed message with code 10.
         */
        @Override
        public void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data) {
            printLog("onReturnPinEntryResult");
            String epb = data.get("epb");
            String ksn = data.get("ksn");
            String randomNumber = data.get("randomNumber");
            String encWorkingKey = data.get("encWorkingKey");
            printLog("onReturnPinEntryResult content=randomNumber=" + randomNumber + "ksn---> "
                    + ksn + " encWorkingKey --> pinEntryResult---> " + result);
            if (result == PinEntryResult.ENTERED) {
                if ("M368".equals(deviceName)) {
                    if (cardInfo != null) {
                        // For a chip card the PIN field is left empty; for a stripe read it holds
                        // the encrypted PIN block epb. The random number is added beside it in
                        // both cases.
                        if (isIC) {
                            cardInfo.put("cardPwd", "");
                        } else {
                            cardInfo.put("cardPwd", epb);
                        }
                        cardInfo.put("Parameter_Pin_Random", randomNumber);
                    }
                    printLog("onReturnPinEntryResult() cardInfo ready");
                    callback(8, cardInfo);
                }
            } else if (result == PinEntryResult.BYPASS) {
                // On bypass, a chip card gets an empty PIN field, while a stripe read gets only
                // the random number. cardInfo must already exist here, since it is written without
                // a null check.
                if ("M368".equals(deviceName)) {
                    if (isIC) {
                        cardInfo.put("cardPwd", "");
                    } else {
                        cardInfo.put("Parameter_Pin_Random", randomNumber);
                    }
                    callback(8, cardInfo);
                    printLog("onReturnPinEntryResult() cardInfo ready");
                }
            } else if (result == PinEntryResult.CANCEL) {
                callback(10, "取消密码");
            } else if (result == PinEntryResult.TIMEOUT) {
                callback(10, "输入密码超时");
            } else if (result == PinEntryResult.KEY_ERROR) {
                callback(10, "输入错误");
            } else if (result == PinEntryResult.NO_PIN) {
                callback(10, "无密码");
            } else {
                callback(10, "输入pin异常");
                printLog("onReturnPinEntryResult else 操作");
            }
        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
            printLog(" >>>>>>>>>>>>>>>>>>>>>onReturnInjectSessionKeyResult ");
        }

        /**
         * Shows a short toast for LOW and CRITICALLY_LOW; other statuses show nothing.
         */
        @Override
        public void onBatteryLow(BatteryStatus status) {
            if (status == BatteryStatus.LOW) {
                Toast.makeText(mContext, "设备电量不足，请及时充电", Toast.LENGTH_SHORT).show();
            } else if (status == BatteryStatus.CRITICALLY_LOW) {
                Toast.makeText(mContext, "设备电量严重不足", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String result) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status) {

        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {

        }

        @Override
        public void onPrintDataCancelled() {

        }

        @Override
        public void onPrintDataEnd() {

        }

        @Override
        public void onReturnPrintResult(PrintResult result) {

        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }

        @Override
        public void onReturnAmountConfirmResult(boolean arg0) {

            printLog(" onReturnAmountConfirmResult isSuccess=" + arg0);
        }


        @Override
        public void onReturnEnableInputAmountResult(boolean arg0) {

        }

        @Override
        public void onReturnDisableInputAmountResult(boolean arg0) {

        }

        @Override
        public void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber) {

        }

        @Override
        public void onDevicePlugged() {

        }

        @Override
        public void onDeviceUnplugged() {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean arg0, String arg1) {

        }

        @Override
        public void onReturnEmvCardNumber(String arg0) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] arg0) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] arg0) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean arg0, String arg1) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean arg0) {

        }

        /**
         * Sent after cancelswiperCard; code 10 goes out even when arg0 reports that the cancel
         * failed.
         */
        @Override
        public void onReturnCancelCheckCardResult(boolean arg0) {
            printLog("onReturnCancelCheckCardResult isSuccess=" + arg0);
            callback(10, "用户取消操作");
        }

        @Override
        public void onReturnStartEmvResult(StartEmvResult result, String tlv) {

            if (result == StartEmvResult.SUCCESS) {
                printLog("onReturnStartEmvResult if ksn=" + tlv);
            } else {
                printLog("onReturnStartEmvResult else ksn=" + tlv);
            }
        }

        @Override
        public void onReturnMagStripeCardNumber(CheckCardResult result, String arg1) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> arg0) {

        }

        @Override
        public void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnScanResults(List<BluetoothDevice> devices) {

        }

        @Override
        public void onScanStopped() {
            printLog("onScanStopped()");
        }

        @Override
        public void onScanTimeout() {
            printLog("onScanTimeout()");
        }

        /**
         * Branches on how the card was read. NONE, NOT_ICC, BAD_SWIPE, NO_RESPONSE, USE_ICC_CARD
         * and TAP_CARD_DETECTED each report a fixed message with code 10. ICC starts an EMV
         * session whose later callbacks deliver the data, and MCR and TRACK2_ONLY build cardInfo
         * right here. Results not listed send no callback.
         */
        @Override
        public void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData) {
            if (result == CheckCardResult.NONE) {
                callback(10, "未检测到卡");
            } else if (result == CheckCardResult.ICC) {
                // isIC is set before startEmv, so a later PIN result for this read sees the chip
                // flag.
                isIC = true;
                Hashtable<String, Object> emvOptions = new Hashtable<String, Object>();
                emvOptions.put("emvOption", EmvOption.START); // EmvOption.START or EmvOption.START_WITH_FORCE_ONLINE
                emvOptions.put("checkCardMode", CheckCardMode.SWIPE_OR_INSERT);

                // Same 144-character key split as in swiperCard, given again through the EMV
                // options.
                if (!TextUtils.isEmpty(keySign) && keySign.length() == 144) {
                    printLog("------------------------再次写入密钥----yes--------------------");

                    emvOptions.put("encPinKey", keySign.substring(0, 48));
                    emvOptions.put("encMacKey", keySign.substring(48, 96));
                    emvOptions.put("encDataKey", keySign.substring(96));

                } else {
                    printLog("------------------------再次写入密钥----no--------------------");
                }

                // Records the start of this EMV session in the shared static startTime.
                startTime = System.currentTimeMillis();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
                Calendar calendar = Calendar.getInstance();
                String terminalTime = dateFormat.format(calendar.getTime());
                emvOptions.put("terminalTime", terminalTime);
                emvOptions.put("enableDisplayText", false);

                // Each wait the session can hit (card, PIN, application select, amount, online
                // process and final confirm) gets the same value of 120.
                emvOptions.put("checkCardTimeout", 120);
                emvOptions.put("pinEntryTimeout", 120);
                emvOptions.put("selectApplicationTimeout", 120);
                emvOptions.put("setAmountTimeout", 120);
                emvOptions.put("onlineProcessTimeout", 120);
                emvOptions.put("finalConfirmTimeout", 120);
                wisePadController.startEmv(emvOptions);
            } else if (result == CheckCardResult.NOT_ICC) {
                callback(10, "不是正确的IC卡");
            } else if (result == CheckCardResult.BAD_SWIPE) {
                callback(10, "刷卡不良好");
            } else if (result == CheckCardResult.MCR) {
                // Stripe read: isIC false makes a later PIN result store epb as cardPwd.
                isIC = false;
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String partialTrack = decodeData.get("partialTrack");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");
                // New map with the full PAN, the ksn as divNo, the encrypted tracks including the
                // combined trackMsg, the random number, the expiry date and the trade time.
                cardInfo = new HashMap<>();

                tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
                cardInfo.put("cardNo", PAN);
                cardInfo.put("divNo", ksn);
                cardInfo.put("trackMsg", encTracks);
                cardInfo.put("trackMsgOne", encTrack1);
                cardInfo.put("trackMsgTwo", encTrack2);
                cardInfo.put("trackMsgThree", encTrack3);
                cardInfo.put("Div_random", randomNumber);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("transTime", tradeTime);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                // The text dump goes only to the log and is not added to cardInfo.
                String content = "刷卡返回的数据 " + formatID + "\n";
                content += " 卡号:" + maskedPAN + "\n";

                content += " ksn" + ksn + "\n";
                content += "service_code  " + serviceCode + "\n";
                content += " track_1_length " + track1Length + "\n";
                content += "track_2_length " + track2Length + "\n";
                content += "track_3_length " + track3Length + "\n";
                content += " encrypted_tracks " + encTracks + "\n";
                content += " encrypted_track_1 " + encTrack1 + "\n";
                content += " encrypted_track_2 " + encTrack2 + "\n";
                content += "encrypted_track_3 " + encTrack3 + "\n";
                content += "track_1_status " + track1Status + "\n";
                content += "track_2_status " + track2Status + "\n";
                content += "track_3_status " + track3Status + "\n";
                content += "partial_track " + partialTrack + "\n";
                content += "product_type " + productType + "\n";
                content += "final_message " + finalMessage + "\n";
                content += "random_number " + randomNumber + "\n";
                content += "encrypted_working_key " + encWorkingKey + "\n";

                printLog(content);

                printLog("SwipeConfig.swiper_ok------------------------------------------------------------");

                cardInfo.put("diviDevice", deviceName);
                // For "M368" the card map is held back until PIN entry ends in
                // onReturnPinEntryResult; any other device name, null included, sends it now with
                // code 8.
                if ("M368".equals(deviceName)) {
                    Hashtable<String, Object> pinParams = new Hashtable<>();
                    pinParams.put("pinEntryTimeout", 120);
                    wisePadController.startPinEntry(pinParams);
                } else {
                    callback(8, cardInfo);
                }


            } else if (result == CheckCardResult.NO_RESPONSE) {
                callback(10, "刷卡或插卡不正常\n请重试");
            } else if (result == CheckCardResult.TRACK2_ONLY) {
                // Handled like MCR, except that no combined trackMsg entry is stored in cardInfo.
                isIC = false;
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String PAN = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardHolderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String track1Status = decodeData.get("track1Status");
                String track2Status = decodeData.get("track2Status");
                String track3Status = decodeData.get("track3Status");
                String partialTrack = decodeData.get("partialTrack");
                String productType = decodeData.get("productType");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");
                String encWorkingKey = decodeData.get("encWorkingKey");
                cardInfo = new HashMap<>();

                tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
                cardInfo.put("cardNo", PAN);
                cardInfo.put("divNo", ksn);
                cardInfo.put("trackMsgOne", encTrack1);
                cardInfo.put("trackMsgTwo", encTrack2);
                cardInfo.put("trackMsgThree", encTrack3);
                cardInfo.put("Div_random", randomNumber);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("transTime", tradeTime);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                String content = "刷卡返回的数据 " + formatID + "\n";
                content += " 卡号:" + maskedPAN + "\n";

                content += " ksn" + ksn + "\n";
                content += "service_code  " + serviceCode + "\n";
                content += " track_1_length " + track1Length + "\n";
                content += "track_2_length " + track2Length + "\n";
                content += "track_3_length " + track3Length + "\n";
                content += " encrypted_tracks " + encTracks + "\n";
                content += " encrypted_track_1 " + encTrack1 + "\n";
                content += " encrypted_track_2 " + encTrack2 + "\n";
                content += "encrypted_track_3 " + encTrack3 + "\n";
                content += "track_1_status " + track1Status + "\n";
                content += "track_2_status " + track2Status + "\n";
                content += "track_3_status " + track3Status + "\n";
                content += "partial_track " + partialTrack + "\n";
                content += "product_type " + productType + "\n";
                content += "final_message " + finalMessage + "\n";
                content += "random_number " + randomNumber + "\n";
                content += "encrypted_working_key " + encWorkingKey + "\n";

                printLog(content);

                printLog("SwipeConfig.swiper_ok------------------------------------------------------------");

                cardInfo.put("diviDevice", deviceName);
                // Same PIN gating as the MCR branch: "M368" waits for PIN entry, and any other
                // name sends code 8 at once.
                if ("M368".equals(deviceName)) {
                    Hashtable<String, Object> pinParams = new Hashtable<>();
                    pinParams.put("pinEntryTimeout", 120);
                    wisePadController.startPinEntry(pinParams);
                } else {
                    callback(8, cardInfo);
                }


            } else if (result == CheckCardResult.USE_ICC_CARD) {
                callback(10, "请使用IC卡");
            } else if (result == CheckCardResult.TAP_CARD_DETECTED) {
                callback(10, "检测到拍卡");
                printLog("检测到拍卡");
            }
        }
    }
}
