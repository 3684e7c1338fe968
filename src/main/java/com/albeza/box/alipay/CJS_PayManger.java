/*
 * Drives an audio-jack card reader through the EmvSwipeController library and turns the library's
 * asynchronous callbacks into results for the PayManger base class. Each entry point (getSKN or
 * swiperCard) first runs init, which gets the controller with a new listener, starts audio and
 * applies any saved auto-config text. It then starts BbposInitThread, which waits and issues
 * getKsn or checkCard. The library answers on MyEmvSwipeControllerListener, whose handlers report
 * progress, card data or errors through callback and then call stopConnectionDevice. The
 * emvSwipeController field is shared by all of these and is nulled on each stop, which is why both
 * entry points run init again before starting the thread.
 */
package com.albeza.box.alipay;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Singleton implementation of PayManger for the device named "spos"; several operations
 * (connection, MAC, sign-up, QR code) have empty bodies here.
 */
public class CJS_PayManger extends PayManger {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object; destroy clears it.
     */
    private static volatile CJS_PayManger instance;
    /**
     * Current library controller: set by init, read by the listener and the worker thread, and set
     * to null by stopConnectionDevice, so it can be null between a stop and the next init.
     */
    EmvSwipeController emvSwipeController;
    /**
     * Listener handed to EmvSwipeController.getInstance; each init call creates a new one.
     */
    MyEmvSwipeControllerListener mMyEmvSwipeControllerListener;
    /**
     * Receives the encTracks value of the most recent magnetic-stripe (MCR) read.
     */
    private String trackMsg;

    /**
     * Checks instance once without a lock for the fast path and again inside the class lock, so
     * two threads racing on the first call create only one object.
     */
    public static CJS_PayManger getInstance() {
        if (instance == null) {
            synchronized (CJS_PayManger.class) {
                if (instance == null) {
                    instance = new CJS_PayManger();
                }
            }
        }
        return instance;
    }

    // 私有构造方法
    private CJS_PayManger() {
        // Takes the context from CustomApplcation before init, which needs it to get the
        // controller.
        this.mContext = CustomApplcation.getInstance();
        // Building the singleton already starts audio; getSKN and swiperCard still call init again
        // because a previous stop leaves emvSwipeController null.
        init();
    }

    @Override
    public void init() {
        try {
            // 初始化设备
            mMyEmvSwipeControllerListener = new MyEmvSwipeControllerListener();
            // All results of later getKsn, checkCard or startAutoConfig calls arrive on this
            // listener.
            emvSwipeController = EmvSwipeController.getInstance(mContext,mMyEmvSwipeControllerListener);
            // Exceptions here are only logged; if getInstance throws, emvSwipeController keeps its
            // previous value, which is null after a stop, and BbposInitThread then reports code
            // 10.
            emvSwipeController.startAudio();
        } catch (Exception e) {
            e.printStackTrace();
            printLog("初始化设备失败，请关闭其他录音程序");
        }

        try {
            // 设备自动配置
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe.ui/";
            // Reads the configuration that onAutoConfigCompleted writes to this same path; a
            // missing file throws into the catch below, and setAutoConfig is not called.
            FileInputStream inputStream = new FileInputStream(path + "settings.txt");
            // available() on a local FileInputStream serves as the file size, and one read fills
            // the buffer; e.g. a 300-byte file gives a 300-byte array.
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
            String mObj = new String(data);
            // An empty file gives an empty string, which skips setAutoConfig.
            if (!TextUtils.isEmpty(mObj)) {
                emvSwipeController.setAutoConfig(new String(data));
            }
        } catch (Exception e) {
            printLog("读settings.txt失败");
            e.printStackTrace();
        }
    }

    /*******************************************
     * 获取超级刷SKN
     **********************************************/
    @Override
    public void getSKN() {
        // On devices whose Build.MANUFACTURER equals the fixed string, the media volume is set to
        // maximum before audio starts.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            setMaxVolume(mContext);
        }
        // Re-creates the controller because the previous operation's stopConnectionDevice set it
        // to null.
        init();

        // Type 0 makes the worker call getKsn after its delay; the answer comes back in
        // onReturnKsn.
        new BbposInitThread(0).start();
    }

    @Override
    public void stopConnectionDevice() {
        if (null != emvSwipeController) {
            // Stops audio and resets the controller before dropping the reference; after this,
            // anything that needs the reader requires a new init.
            emvSwipeController.stopAudio();
            emvSwipeController.resetEmvSwipeController();
            // BbposInitThread checks for this null to detect that no controller is available.
            emvSwipeController = null;
            printLog("关闭超级刷");

        }
    }

    @Override
    public void cancelswiperCard() {
        // With no controller (nothing started, or already stopped) there is no check to cancel, so
        // the call does nothing.
        if (emvSwipeController != null) {
            emvSwipeController.cancelCheckCard();
        }
    }
    /*******************************************
     * 设备回调监听
     **********************************************/
    class MyEmvSwipeControllerListener implements EmvSwipeController.EmvSwipeControllerListener {
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {

        }

        @Override
        public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {
            // Called once checkCard is waiting; code 9 carries progress text.
            callback(9, "请插卡或刷卡..");

        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> aidArrayList) {

        }

        @Override
        public void onRequestSetAmount() {
            printLog("--------------------onRequestSetAmount--------------------");
            // Part of the chip flow started by startEmv; it answers with fixed amount and code
            // strings and the GOODS type, so the EMV flow continues without user input.
            emvSwipeController.setAmount("10", "", "840",EmvSwipeController.TransactionType.GOODS);
            callback(9, "正在读取中..");
        }

        @Override
        public void onRequestPinEntry() {
            printLog("--------------------onRequestPinEntry--------------------");
            // Answers the PIN request at once with the fixed string shown, so no PIN entry is
            // asked for.
            emvSwipeController.sendPinEntryResult("000000");
            callback(9, "读取中..");
        }

        @Override
        public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

            // Only the ICC branch keeps the reader running; every other result reports code 10 or
            // code 8 and then calls stopConnectionDevice.
            if (checkCardResult == EmvSwipeController.CheckCardResult.NONE) {
                callback(10, "未检测到卡");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.ICC) {
                // A chip card continues with startEmv; the handlers below that answer the
                // library's requests (set amount, PIN entry, online process, final confirm) carry
                // it on, and it ends in onReturnBatchData or onReturnTransactionResult.
                emvSwipeController.startEmv(EmvSwipeController.EmvOption.START);
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NOT_ICC) {
                callback(10, "不是正确的IC卡");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.BAD_SWIPE) {
                callback(10, "刷卡不良好");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.MCR) {
                // Magnetic-stripe read: fields are taken from decodeData by key name and
                // repackaged under the key names used in the callback map.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String pan = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardholderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                String randomNumber = decodeData.get("randomNumber");

                StringBuffer result = new StringBuffer();
                result.append("formatID:" + formatID + "\n");

                // Expects ksn to be present and at least 16 characters long; the first 16 become
                // the device number, e.g. a 20-character ksn keeps characters 0 to 15.
                result.append("ksn:" + ksn.substring(0, 16) + "\n");

                result.append("track1Length :" + track1Length + "\n");
                result.append("track2Length:" + track2Length + "\n");
                result.append("track3Length:" + track3Length + "\n");
                result.append("encTracks:" + encTracks + "\n");
                result.append("randomNumber: " + randomNumber + "\n");
                result.append("maskedPAN :" + maskedPAN + "\n");
                result.append("expiryDate:" + expiryDate + "\n");
                result.append("cardHolderName : " + cardholderName + "\n");
                result.append("cardHolderName : " + getTradeTime());
                // encTracks is kept on the instance, while the callback map carries only
                // encTrack2, under the key trackMsg.
                trackMsg = encTracks;
                // Raw HashMap sent with code 8; isICcard "No" and readCardType "track" mark it as
                // a stripe read, unlike the "Yes"/"ic" map built in onReturnBatchData.
                HashMap map = new HashMap();
                map.put("divNo", ksn.substring(0, 16));
                map.put("track1Length", "" + track1Length);
                map.put("track2Length", "" + track2Length);
                map.put("track3Length", "" + track3Length);
                map.put("trackMsg", encTrack2);
                map.put("Div_random", randomNumber);
                map.put("cardNo", maskedPAN);
                map.put("expiryDate", expiryDate);
                map.put("transTime", getTradeTime());
                map.put("isICcard", "No");
                map.put("readCardType", "track");
                map.put("diviDevice", "spos");
                printLog("--------------------cardInfo--------------------" + map.toString());
                // Code 8 delivers the card data; the reader is stopped right after, so another
                // read needs a new swiperCard call.
                callback(8, map);
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NO_RESPONSE) {
                callback(10, "刷卡或插卡不正常");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.TRACK2_ONLY) {

                // A track-2-only read is rejected with code 10 and the reader is stopped; no card
                // data is passed on.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String pan = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardholderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                callback(10, "磁条卡异常");
                stopConnectionDevice();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NFC_TRACK2) {
                // A contactless track-2 result is also rejected with code 10 and no card data.
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                String pan = decodeData.get("PAN");
                String expiryDate = decodeData.get("expiryDate");
                String cardholderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                String serviceCode = decodeData.get("serviceCode");
                String track1Length = decodeData.get("track1Length");
                String track2Length = decodeData.get("track2Length");
                String track3Length = decodeData.get("track3Length");
                String encTracks = decodeData.get("encTracks");
                String encTrack1 = decodeData.get("encTrack1");
                String encTrack2 = decodeData.get("encTrack2");
                String encTrack3 = decodeData.get("encTrack3");
                String partialTrack = decodeData.get("partialTrack");
                String trackEncoding = decodeData.get("trackEncoding");
                String finalMessage = decodeData.get("finalMessage");
                callback(10, "卡异常");
                stopConnectionDevice();
            }
            else if (checkCardResult == EmvSwipeController.CheckCardResult.USE_ICC_CARD) {
                // The session still ends, so after this message the caller must call swiperCard
                // again for the chip read.
                callback(10, "请使用IC卡");
                stopConnectionDevice();
            } else {
                // Any result not matched above falls to a generic message with code 10.
                callback(10, "卡异常");
                stopConnectionDevice();
            }
        }

        @Override
        public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {
        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult, Hashtable<String, String> data) {
            // Stops first, so the reader is released on every outcome, APPROVED included.
            stopConnectionDevice();
            // An approved transaction sends no callback here; on the chip path the card data has
            // its own code-8 callback in onReturnBatchData.
            if (transactionResult == EmvSwipeController.TransactionResult.APPROVED) {
                return;
            }
            String info = "";
            if (transactionResult == EmvSwipeController.TransactionResult.TERMINATED) {
                info = "设备终止";
            } else if (transactionResult == EmvSwipeController.TransactionResult.DECLINED) {
                info = "读取不成功";
            } else if (transactionResult == EmvSwipeController.TransactionResult.CANCEL) {
                info = "设备取消";
            } else if (transactionResult == EmvSwipeController.TransactionResult.CAPK_FAIL) {
                info = "不成功〔CAPK失败〕";
            } else if (transactionResult == EmvSwipeController.TransactionResult.NOT_ICC) {
                info = "不是IC卡";
            } else if (transactionResult == EmvSwipeController.TransactionResult.DEVICE_ERROR) {
                info = "设备错误";
            } else if (transactionResult == EmvSwipeController.TransactionResult.CARD_NOT_SUPPORTED) {
                info = "不支持的卡";
            } else if (transactionResult == EmvSwipeController.TransactionResult.MISSING_MANDATORY_DATA) {
                info = "缺少必要的数据";
            } else if (transactionResult == EmvSwipeController.TransactionResult.NO_EMV_APPS) {
                info = "无EMV应用程序";
            } else if (transactionResult == EmvSwipeController.TransactionResult.INVALID_ICC_DATA) {
                info = "无效的ICC数据";
            } else if (transactionResult == EmvSwipeController.TransactionResult.CONDITION_NOT_SATISFIED) {
                info = "条件未符合";
            } else if (transactionResult == EmvSwipeController.TransactionResult.CARD_BLOCKED) {
                info = "卡被锁";
            } else if (transactionResult == EmvSwipeController.TransactionResult.APPLICATION_BLOCKED) {
                info = "应用程序被锁";
            } else if (transactionResult == EmvSwipeController.TransactionResult.ICC_CARD_REMOVED) {
                info = "卡已被拔出";
            }
            else {
                info = "设备未知错误";
            }
            // Each non-approved result maps to one message, with unmatched values getting a
            // generic one; all go out with code 10.
            callback(10, info);
        }

        @Override
        @Deprecated
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {

        }

        @Override
        @Deprecated
        public void onReturnTransactionLog(String val) {

        }

        @Override
        public void onReturnViposExchangeApduResult(String result) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApduResults) {

        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean success, String data) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean arg0) {

        }

        @Override
        public void onReturnPowerOnNfcResult(boolean arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnPowerOffNfcResult(boolean arg0) {

        }

        @Override
        public void onReturnEmvLoadLog(String[] dataArray) {

        }

        @Override
        public void onNoDeviceDetected() {

        }

        @Override
        public void onDevicePlugged() {

        }

        @Override
        public void onDeviceUnplugged() {

        }

        @Override
        public void onError(EmvSwipeController.Error errorState) {
            // Like onReturnTransactionResult, releases the reader before translating the error, so
            // any error ends the session.
            stopConnectionDevice();
            String errorMsg = "";
            if (errorState == EmvSwipeController.Error.CMD_NOT_AVAILABLE) {
                errorMsg = "命令不可用";
            } else if (errorState == EmvSwipeController.Error.TIMEOUT) {
                errorMsg = "设备无应答";
            } else if (errorState == EmvSwipeController.Error.DEVICE_RESET) {
                errorMsg = "设备已重置";
            } else if (errorState == EmvSwipeController.Error.UNKNOWN) {
                errorMsg = "未知的错误";
            } else if (errorState == EmvSwipeController.Error.DEVICE_BUSY) {
                errorMsg = "设备忙碌";
            } else if (errorState == EmvSwipeController.Error.INPUT_OUT_OF_RANGE) {
                errorMsg = "超出范围的输入";
            } else if (errorState == EmvSwipeController.Error.INPUT_INVALID_FORMAT) {
                errorMsg = "输入格式无效";
            } else if (errorState == EmvSwipeController.Error.INPUT_ZERO_VALUES) {
                errorMsg = "输入是零值";
            } else if (errorState == EmvSwipeController.Error.INPUT_INVALID) {
                errorMsg = "输入无效";
            } else if (errorState == EmvSwipeController.Error.CASHBACK_NOT_SUPPORTED) {
                errorMsg = "不支持提款";
            } else if (errorState == EmvSwipeController.Error.CRC_ERROR) {
                errorMsg = "CRC错误";
            } else if (errorState == EmvSwipeController.Error.COMM_ERROR) {
                errorMsg = "通讯错误";
            } else {
                errorMsg = "设备未知错误";
            }
            // Every error, including unmatched ones through the final else, is reported with code
            // 10.
            callback(10, errorMsg);
        }

        @Override
        public void onReturnEmvCardNumber(String result) {

        }

        @Override
        public void onReturnCAPKList(List<CAPK> CAPKList) {

        }

        @Override
        public void onReturnCAPKLocation(String result) {

        }

        @Override
        public void onReturnCAPKDetail(CAPK result) {

        }

        @Override
        public void onReturnUpdateCAPKResult(boolean arg0) {

        }


        @Override
        public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
            // A failed auto-config stops the reader and only shows a Toast on the application
            // context; nothing is sent through callback.
            stopConnectionDevice();
            printLog("设备配置：onAutoConfigError 自动配置失败");
            Toast.makeText(mContext, "自动配置失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAutoConfigProgressUpdate(double progressValue) {
        }

        @Override
        public void onAutoConfigCompleted(boolean isDefaultSettings, String configurationData) {
            // Auto-config is started only by BbposInitThread type 2; this outcome decides what
            // init loads from settings.txt next time.
            stopConnectionDevice();
            String outputStr = "配置结果：" + isDefaultSettings;
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe.ui/";
            // When the library reports default settings, the saved file is deleted so the next
            // init skips setAutoConfig; otherwise the new configuration is saved for init to
            // apply.
            if (isDefaultSettings) {
                File file = new File(path + "settings.txt");
                file.delete();
                Toast.makeText(mContext, "配置成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "自动配置完成", Toast.LENGTH_SHORT).show();
                outputStr += "\n配置：" + configurationData;
                try {
                    File file = new File(path);
                    // Creates the directory chain on the first save, because FileOutputStream does
                    // not create missing parent directories.
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                    // append=false replaces any earlier configuration instead of adding to it.
                    FileOutputStream outputStream = new FileOutputStream(path + "settings.txt", false);
                    outputStream.write(configurationData.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    outputStr += "\n设置写入到外部存储";
                } catch (Exception e) {
                    printLog("设备配置：onAutoConfigError 写文件异常");
                }
            }
        }

        @Override
        public void onDeviceHere(boolean isHere) {
        }

        @Override
        public void onRequestTerminalTime() {

        }

        @Override
        public void onRequestReferProcess(String s) {

        }

        @Override
        public void onRequestFinalConfirm() {
            // Confirms with true straight away, so the final confirmation step never waits for the
            // user.
            emvSwipeController.sendFinalConfirmResult(true);
        }

        @Override
        public void onPowerDown() {

        }

        @Override
        public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {

        }

        @Override
        public void onReturnEncryptPinResult(Hashtable<String, String> data) {

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean arg0) {

        }

        @Override
        public void onRequestCheckServerConnectivity() {

        }

        @Override
        public void onReturnEncryptDataResult(String arg0, String arg1) {

        }

        @Override
        public void onRequestVerifyID(String arg0) {

        }

        @Override
        @Deprecated
        public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult arg0, String arg1) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean arg0, String arg1) {

        }

        @Override
        public void onReturnEmvCardBalance(boolean isSuccess, String balance) {

        }

        @Override
        public void onReturnReversalData(String arg0) {

        }

        @Override
        public void onReturnEmvReport(String arg0) {

        }

        @Override
        public void onRequestOnlineProcess(String val) {
            printLog("--------------------onRequestOnlineProcess--------------------");
            // 以固定的授权响应数据回复设备
            emvSwipeController.sendOnlineProcessResult("8A023030");
            // Code 9 progress text after the online reply; the chip card data is sent later from
            // onReturnBatchData.
            callback(9, "马上就好..");
        }

        @Override
        @Deprecated
        public void onRequestAdviceProcess(String tlv) {

        }

        @Override
        public void onReversalDataDetected() {

        }

        @Override
        public void onBatchDataDetected() {

        }

        @Override
        public void onOnlineProcessDataDetected() {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String value) {

        }

        @Override
        public void onReturnEmvTransactionLog(String[] emvTransactionLogArray) {
        }

        @Override
        public void onReturnEmvReportList(Hashtable<String, String> emvReportListTable) {
        }

        @Override
        public void onReturnBatchData(String tlv) {
            // Parses the library's TLV string into a tag-to-value table; keys include hex tags
            // such as "5f34" and "99" as well as named fields such as "batchKsn".
            Hashtable<String, String> decodeData = EmvSwipeController.decodeTlv(tlv);

            // 拼接全部标签用于日志输出
            String message = "";

            Object[] tagArrays = decodeData.keySet().toArray();
            // Sorting keeps the log order stable; as strings, digit-led tags such as "5f34" and
            // "99" sort before lettered ones such as "batchKsn".
            Arrays.sort(tagArrays);
            for (Object object : tagArrays) {
                String tag = (String) object;
                String value = decodeData.get(object);
                message += tag + ": " + value + "\n";

            }
            printLog("BBPOS onReturnBatchData =" + message);
            String encTrack2 = decodeData.get("encTrack2Eq");
            String encPAN = decodeData.get("encPAN");
            String divRandom = decodeData.get("encTrack2EqRandomNumber");
            String encBatchMessage = decodeData.get("encBatchMessage");
            // Tag 5f34 gets a leading zero, e.g. "01" becomes "001"; when the tag is absent, seq
            // is an empty string rather than null.
            String seq = decodeData.get("5f34") == null ? "" : "0" + decodeData.get("5f34");
            String tag99 = decodeData.get("99");
            String defaultCardNo = decodeData.get("maskedPAN");

            HashMap cardInfo = new HashMap<String, String>();
            cardInfo.put("maskedPAN", decodeData.get("maskedPAN"));
            // Expects batchKsn to be present with at least 16 characters; its first 16 form divNo,
            // cut the same way as ksn on the stripe path.
            cardInfo.put("divNo", decodeData.get("batchKsn").substring(0, 16));
            cardInfo.put("trackMsg", encTrack2);
            cardInfo.put("Div_random", divRandom);
            cardInfo.put("BBData", encBatchMessage);
            cardInfo.put("seq", seq);
            cardInfo.put("cardNo", defaultCardNo);
            cardInfo.put("transTime", getTradeTime());
            cardInfo.put("isICcard", "Yes");
            cardInfo.put("readCardType", "ic");
            cardInfo.put("diviDevice", "spos");
            // Code 8 carries the chip-card map; isICcard "Yes" and readCardType "ic" set it apart
            // from the stripe map built in onReturnCheckCardResult.
            callback(8, cardInfo);
            // The reader is released only after the data has been handed over through callback.
            stopConnectionDevice();

        }

        @Override
        public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus arg0, String arg1, int arg2) {

        }

        @Override
        public void onReturnKsn(Hashtable<String, String> ksnData) {
            String emvKsn = null;
            String uid = null;
            String csn = null;
            String pinKsn = null;
            String trackKsn = null;
            if (ksnData.get("pinKsn") != null) {

                pinKsn = ksnData.get("pinKsn");

            }
            if (ksnData.get("trackKsn") != null) {
                trackKsn = ksnData.get("trackKsn");
            }
            // Missing emvKsn, uid and csn fall back to empty strings, so the log line and the
            // isEmpty check below never see null.
            if (ksnData.get("emvKsn") != null) {
                emvKsn = ksnData.get("emvKsn");
            } else {
                emvKsn = "";
            }
            if (ksnData.get("uid") != null) {
                uid = ksnData.get("uid");
            } else {
                uid = "";
            }
            if (ksnData.get("csn") != null) {
                csn = ksnData.get("csn");
            } else {
                csn = "";
            }
            printLog("emvKsn=" + emvKsn + "\nuid=" + uid + "\ncsn=" + csn + "\n");

            if (!TextUtils.isEmpty(csn)) {
                // Only a 32-character csn is accepted: characters 0 to 15 become ksn and 16 to 31
                // are dropped, then deviceConnected is set and code 104 carries ksn.
                if (csn.length() == 32) {
                    ksn = csn.substring(0, 16);
                    deviceConnected = true;
                    callback(104, ksn);
                } else {
                    // Any other length, e.g. 30 characters, is reported with code 10, the same as
                    // an empty csn.
                    callback(10, "返回设备编号有误");

                }
            } else {
                callback(10, "返回设备编号有误");
            }
            // The reader is released on every outcome, so the next getSKN or swiperCard must start
            // audio again through init.
            stopConnectionDevice();

        }

    }
    /*******************************************
     * 初始化线程
     **********************************************/
    class BbposInitThread extends Thread {
        /**
         * Chooses the command: 0 reads the KSN, 1 checks for a card, 2 starts auto-config; other
         * values stop the reader and report code 10.
         */
        int tempType;

        public BbposInitThread(int tempType) {
            this.tempType = tempType;
        }

        @Override
        public void run() {
            // Waits 2.5 seconds on this background thread after init has started audio, before
            // sending the command; the caller is not blocked.
            SystemClock.sleep(2500);

            // Reads the field once, so a stopConnectionDevice on another thread between the null
            // check and the call cannot make the call hit null.
            EmvSwipeController controller = emvSwipeController;
            if (controller == null) {
                callback(10,"初始化设备异常");
                return;
            }
            switch (tempType) {
                case 0:
                    controller.getKsn();
                    break;
                case 1:
                    controller.checkCard();
                    break;
                case 2:
                    controller.startAutoConfig();
                    break;
                default:
                    stopConnectionDevice();
                    callback(10,"初始化设备异常");
                    break;
            }
        }
    }

    /*******************************************
     * 连接设备
     **********************************************/
    @Override
    public void autoConnectionDevice(String deviceAddress, String deviceName) {

    }

    @Override
    public void connectionDevice(Object type) {

    }

    /********************************************
     * 获取支持设备名称
     ***********************************************/
    @Override
    public String getDeviceNames() {
        // The name reported for this reader; both card-data maps use the same "spos" for
        // diviDevice.
        return "spos";
    }

    @Override
    public void getMacPin(Map<String, String> params) {
    }

    @Override
    public void requestPosSignUp(int encrypt_data_length, int out_time, String tlv, String posType, int posKey) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> map) {

    }



    /*******************************************
     * 二维码生成
     **********************************************/

    @Override
    public void showQRCode(String width, String contents) {

    }

    /*******************************************
     * 销毁实例
     **********************************************/
    @Override
    public void destroy() {
        // Clears only the singleton reference and does not stop the controller; the next
        // getInstance builds a new manager, which runs init again.
        instance = null;
    }

    @Override
    public void swiperCard(HashMap<String, String> paramsMap) {
        // Same volume step as getSKN, for the same manufacturer match.
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            setMaxVolume(mContext);
        }
        // A new controller is needed for the same reason as in getSKN.
        init();
        // Type 1 makes the worker call checkCard; results arrive in onWaitingForCard and
        // onReturnCheckCardResult.
        BbposInitThread bbposInitThread = new BbposInitThread(1);
        bbposInitThread.start();
    }

    /**
     * Sets the STREAM_MUSIC volume to its maximum index; it is called only before starting the
     * reader, and only on the matched manufacturer.
     */
    private void setMaxVolume(Context mContext) {
        AudioManager mAudioManager = null;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // FLAG_PLAY_SOUND asks the system to play its volume-change sound at the new level.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
    }

}
