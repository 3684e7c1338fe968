/*
 * Drives a Bluetooth card reader through the RequestPos SDK and turns its asynchronous replies
 * into PayManger callback codes. getInstance keeps one shared object per last-requested device
 * name, and its constructor creates the SDK object and registers the inner CallBackPos listener.
 * Connecting, reading the KSN, swiping, stopping and cancelling are sent on short-lived threads.
 * Their outcomes come back later through CallBackPos, which calls callback with a numeric code and
 * either a message or a card-data map. The card-read callbacks build the shared cardInfo map, and
 * onReceiveMacDataEnc later adds to it.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.cylalix.yifubao.api.ICallBackPosInteface;
import com.cylalix.yifubao.api.IRequestPosInteface;
import com.cylalix.yifubao.api.impl.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 天翼刷卡设备的实现
 */
public class CJS3_TY_PayManger extends PayManger {

    private int intTimeOut = 3000;
    /**
     * Shared instance. getInstance replaces it whenever it is asked for a device name other than
     * tempRecordDeviceName, and destroy clears it.
     */
    private static volatile CJS3_TY_PayManger instance;
    private ICallBackPosInteface callBackPos;
    private IRequestPosInteface posInstance;
    /**
     * Card data from the latest read. Each card-read callback replaces it with a new map, and
     * onReceiveMacDataEnc adds the MAC to whichever map is current, so a MAC reply must follow a
     * card read on this instance.
     */
    Map<String, String> cardInfo;
    /**
     * Time of the latest card read in yyMMddHHmmss form, set in the card-read callbacks and copied
     * into cardInfo as transTime.
     */
    String tradeTime;
    /**
     * The md5 entry of the data map from the last swiperCard call; null if that map had no such
     * key.
     */
    String strMd5;
    private String deviceName;
    /**
     * Device name from the most recent getInstance call, compared against the name in the next
     * call.
     */
    static String tempRecordDeviceName = "";

    /**
     * Leaves deviceName null, so getDeviceNames and the diviDevice entry in cardInfo are null for
     * such an instance.
     */
    private CJS3_TY_PayManger() {
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * Needs CustomApplcation.onCreate to have run first, because mContext comes from its static
     * instance and init builds RequestPos with it.
     */
    private CJS3_TY_PayManger(String deviceName) {
        this.deviceName = deviceName;
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * Example: calling getInstance("A") twice returns one object, getInstance("B") then builds a
     * new object and records "B", and a later "A" builds yet another. deviceName must not be null,
     * since equals is called on it.
     */
    public static CJS3_TY_PayManger getInstance(String deviceName) {
        if (instance == null || !deviceName.equals(tempRecordDeviceName)) {
            synchronized (CJS3_TY_PayManger.class) {
                tempRecordDeviceName = deviceName;
                instance = new CJS3_TY_PayManger(deviceName);
            }
        }
        return instance;
    }

    @Override
    public void init() {
        // Because of the null check, repeated init calls reuse the same SDK object and listener
        // rather than registering a second one.
        if (posInstance == null) {
            posInstance = new RequestPos(mContext);
            callBackPos = new CallBackPos();
            posInstance.setCallBack(callBackPos);
            printLog("初始天翼设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    @Override
    public void getSKN() {

        // The request runs on a new thread so it does not block the caller. The KSN arrives later
        // in onReceiveDeviceInfo, and a thrown exception is reported as code 10.
        new Thread() {
            @Override
            public void run() {
                printLog("获取SKN");
                try {
                    /**
                     * 调用天翼SDK 获取设备信息
                     */
                    posInstance.requestDeviceInfo(1, 3000);
                } catch (Exception e) {
                    callback(10, "获取设备信息异常");
                }

            }
        }.start();

    }

    @Override
    public void requestPosSignUp(int mode, int timeOutSeconds, String tid, String rand, int timeOutSeconds2) {
        printLog("请求签到");
        // Unlike most requests here, this one runs on the caller's thread and catches no
        // exceptions. The result comes back through onReceiveSignUp as code 104 or 16.
        posInstance.requestPosSignUp(mode, timeOutSeconds, tid, rand, timeOutSeconds2);
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> orders) {
    }

    @Override
    public void getMacPin(Map<String, String> orders) {
    }

    @Override
    public void showQRCode(String code, String msg) {
    }

    /**
     * Hashes retainMac with Md5.encode, treats that result as hex and sends its bytes as the MAC
     * block. mWorkingKey is decoded from hex and sent with mKeyIndex. The call runs on the
     * caller's thread, and the encrypted result returns in onReceiveMacDataEnc.
     */
    public void requestMacDataEnc(String mWorkingKey, String retainMac, int mKeyIndex) {
        printLog("md之前数据 length=" + retainMac.length());
        String md5 = Md5.encode(retainMac);

        printLog("md之后数据：" + md5);
        byte[] pin = HexAscByteUtil.hexStr2ByteArr(mWorkingKey);
        byte[] mMacBlock = HexAscByteUtil.hexStr2ByteArr(md5);

        posInstance.requestMacDataEnc(pin, mMacBlock, mKeyIndex);
    }

    @Override
    public void connectionDevice(final Object obj) {

        // obj must be a BluetoothDevice; any other type throws ClassCastException here on the
        // caller's thread.
        final BluetoothDevice bluetooth = (BluetoothDevice) obj;
        // Stored in the inherited tempBlueName field. A device with no name ends the connect
        // attempt with only a log entry and no callback.
        tempBlueName = bluetooth.getName();

        if (TextUtils.isEmpty(tempBlueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {

            // Opens the device by its MAC address on a new thread. Success or failure arrives in
            // onReceiveOpenDevice as code 13 or 10.
            new Thread() {
                @Override
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        /**
                         * 调用天翼Sdk方法,连接蓝牙设备
                         */
                        posInstance.requestOpenDevice(1, bluetooth.getAddress(), 3000);
                    } catch (Exception e) {
                        callback(10, "打开设备异常");
                    }
                }
            }.start();

        }
    }

    @Override
    public void autoConnectionDevice(String mBlueName, final String mBlueAddress) {
        // Only the name is checked for emptiness; the connection itself uses mBlueAddress.
        if (TextUtils.isEmpty(mBlueName)) {
            printLog("没有蓝牙设备，连接失败");
        } else {
            new Thread() {
                @Override
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        /**
                         * 调用天翼Sdk方法,连接蓝牙设备
                         */
                        posInstance.requestOpenDevice(1, mBlueAddress, 3000);
                    } catch (Exception e) {
                        callback(10, "打开设备异常");
                    }
                }
            }.start();

        }
    }


    @Override
    public void stopConnectionDevice() {
        new Thread() {
            @Override
            public void run() {
                // The null check covers calls made after destroy, which clears posInstance on this
                // object.
                if (posInstance != null) {
                    printLog("请求断开蓝牙设备连接");
                    posInstance.requestCloseDevice();
                }
            }
        }.start();
    }

    @Override
    public void cancelswiperCard() {
        new Thread() {
            @Override
            public void run() {
                if (posInstance != null) {
                    printLog("取消刷卡");
                    posInstance.cancel();
                }
            }
        }.start();
    }

    @Override
    public void destroy() {
        // Clearing the static instance as well means the next getInstance call builds a fresh
        // object with its own SDK object and listener.
        callBackPos = null;
        posInstance = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void swiperCard(final HashMap<String, String> data) {
        // Stored before the connection check, so it is updated even when the swipe is refused.
        strMd5 = data.get("md5");
        // deviceConnected is inherited. When it is false, the refusal is reported at once on the
        // caller's thread as code 15 with the no_device string.
        if (deviceConnected) {

            new Thread() {
                @Override
                public void run() {
                    // Creating a formatter on each run keeps the non-thread-safe SimpleDateFormat
                    // local to this thread; the pattern yields 12 digits, from year to second.
                    SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
                    String ji_StrTime = format.format(new Date()); //交易时间
                    printLog("启动刷卡");
                    // The amount passes through changeY2F, so "12.5" is sent as "1250". A missing
                    // money entry makes changeY2F throw inside this try, and that is reported as
                    // code 10.
                    try {
                        /**
                         * 调用天翼sdk接口
                         */
                        posInstance.checkCard(1, new byte[]{0x01, 0x02, 0x03},
                                changeY2F(data.get("money")), ji_StrTime, (byte) 0x00, true);
                    } catch (Exception e) {
                        callback(10, "刷卡异常");
                    }
                }
            }.start();

        } else {
            callback(15, mContext.getString(R.string.no_device));
        }
    }

    /**
     * Listener that the SDK calls with each reply. It maps replies onto callback codes: 13 for an
     * opened device, 6 for the KSN, 104 or 16 for sign-up, 8 for card data and 10 for errors.
     * Replies it has no use for are ignored.
     */
    class CallBackPos implements ICallBackPosInteface {


        @Override
        public void onReceiveOpenDevice(boolean isSucc) {
            if (isSucc) {
                printLog("打开设备成功");
                callback(13, "打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(10, "打开设备失败");
            }
        }

        @Override
        public void onReceiveDeviceInfo(String strKsn, String strTerminalID) {
            printLog("安全芯片卡号:" + strKsn + " 终端号:"
                    + strTerminalID);
            // A null or empty KSN is reported as code 10 and leaves the inherited ksn field
            // unchanged.
            if (TextUtils.isEmpty(strKsn)) {
              callback(10,"返回设备信息错误");
            } else {
                ksn = strKsn;
                callback(6, strKsn);
            }
        }

        @Override
        public void onReceiveSignUp(boolean blnSuc) {
            if (blnSuc) {
                printLog("签到成功");
                callback(104, null);
            } else {
                printLog("签到失败");
                callback(16, null);
            }
        }

        /**
         * Handles a read that returns encrypted track data. It builds a new cardInfo map with all
         * three tracks and with transTime set to the current time, stops the EMV flow, then
         * delivers the map as code 8.
         */
        @Override
        public void onReceiveCardInfo(String strFormatID, String strKsn,
                                      String strTerminalID, String strTrackData1,
                                      String strTrackData2, String strTrackData3,
                                      String strPIN, String strRand, String strCardNO,
                                      String strValidDate, String strCardhoder,
                                      String strCardType) {

            StringBuffer ji_sbRecord = new StringBuffer();
            ji_sbRecord.append("strFormatID:\n" + strFormatID + "\n")
                    .append("安全芯片号：\n" + strKsn + "\n")
                    .append("终端号：\n" + strTerminalID + "\n")
                    .append("加密的一磁道数据：\n" + strTrackData1 + "\n")
                    .append("加密的二磁道数据：\n" + strTrackData2 + "\n")
                    .append("加密的三磁道数据:\n" + strTrackData3 + "\n")
                    .append("加密的pin：\n" + strPIN + "\n")
                    .append("生成的随机数:\n" + strRand + "\n")

                    .append("卡号：\n" + strCardNO + "\n")
                    .append("卡片有效期:\n" + strValidDate + "\n")
                    .append("持卡人姓名:\n" + strCardhoder);
            printLog("onReceiveCardInfo 终端号:" + strTerminalID);
            cardInfo = new HashMap<String, String>();
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            tradeTime = format.format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", strCardNO);
            cardInfo.put("divNo", strKsn);
            cardInfo.put("trackMsgOne", strTrackData1);
            cardInfo.put("trackMsgTwo", strTrackData2);
            cardInfo.put("trackMsgThree", strTrackData3);
            cardInfo.put("Div_random", strRand);
            //交易时间
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", strValidDate);
            // isICcard stays "No" on this path even when strCardType reports a chip read.
            // readCardType is set only for types 01, 02 and 03, and any other value leaves that
            // key out of the map.
            cardInfo.put("isICcard", "No");
            //读卡的方式
            //01：磁条卡
            //02：插卡或者接触式ic刷卡
            //03：非接触式ic刷卡
            if ("01".equals(strCardType)) {
                //磁条卡
                cardInfo.put("readCardType", "track");
            } else if ("02".equals(strCardType)) {
                //插卡或者接触式ic刷卡
                cardInfo.put("readCardType", "ic");


            } else if ("03".equals(strCardType)) {
                //03：非接触式ic刷卡
                cardInfo.put("readCardType", "quickPass");

            }

            // Records which reader produced the data, using the name the instance was created
            // with.
            cardInfo.put("diviDevice", deviceName);
            //mac组成因子：设备号 + 磁道 + pin + md5 + 交易时间 + 随机数

            //交易时间
            String t2 = tradeTime;
            String r2 = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();

            String macelements = strKsn + strTrackData1 + strTrackData2 + strTrackData3 + strPIN
                    + strMd5 + t2 + r2;

            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
            printLog("seimma 设备随机数：" + strRand);

            cardInfo.put("newTransMacFlag", "yes");

            // The SDK's EMV flow is stopped before listeners receive the map.
            posInstance.emvStop();

            callback(8, cardInfo);

            printLog("刷卡成功");

        }


        @Override
        public void onReceiveCardCode(String strCardCode) {
            StringBuffer ji_sbRecord = new StringBuffer();
            ji_sbRecord.append("卡号：" + strCardCode);
            printLog("onReceiveCardCode");

        }

        @Override
        public void onReceiveEncPin(String enPin) {
        }

        @Override
        public void onReceivePrintOver(boolean blnIsPrintOk) {
            printLog("blnIsPrintOk:" + blnIsPrintOk);
        }

        /**
         * Only strInfo reaches the listener, as code 10; the status code and type go only to the
         * log.
         */
        @Override
        public void onReceiveError(String strStatus, int iType, String strInfo) {
            StringBuffer ji_sbRecord = new StringBuffer();
            ji_sbRecord.append("状态码:" + strStatus + "\n")
                    .append("交易类型:" + iType + "\n")
                    .append("交易信息：" + strInfo);
            callback(10, strInfo);

            printLog("刷卡错误:" + ji_sbRecord.toString());
            printLog("刷卡错误:" + strInfo);
        }

        @Override
        public void deviceDisconn() {

        }

        @Override
        public void onOpenCard(boolean success) {

        }

        @Override
        public void onResetCard(boolean success, String strAtr) {

        }

        @Override
        public void onCloseCard(boolean success) {

        }

        @Override
        public void onSendAPDU(String strApdu) {

        }

        /**
         * Handles a chip read, where only the equivalent track-two data is available. cardInfo
         * therefore carries trackMsgTwo, the card sequence number as seq and the field-55 data as
         * icMsg, with isICcard set to "Yes".
         */
        @Override
        public void onReceiveEMVStartResult(String charKsn, String charTerminalId, String charEncTrackTwo, String charPin, String charRand, String charCardNoClear, String charCardSn, String charCardDomain, String strCardType) {
            StringBuffer ji_sbRecord = new StringBuffer();
            ji_sbRecord.append("安全芯片号:\n" + charKsn + "\n")
                    .append("终端号：\n" + charTerminalId + "\n")
                    .append("等效二磁道加密数据:\n" + charEncTrackTwo + "\n")
                    .append("加密的pin:\n" + charPin + "\n")
                    .append("生成的随机数:\n" + charRand + "\n")
                    .append("卡号明文:\n" + charCardNoClear + "\n")
                    .append("卡片序列号:\n" + charCardSn + "\n")
                    .append("55域数据:\n" + charCardDomain);

            printLog("onReceiveEMVStartResult 终端号:" + charTerminalId);
            cardInfo = new HashMap<String, String>();
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            tradeTime = format.format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo", charCardNoClear);
            cardInfo.put("divNo", charKsn);
            cardInfo.put("trackMsgTwo", charEncTrackTwo);
            cardInfo.put("Div_random", charRand);

            String ji_StrSerialNo = charCardSn;
            // Pads a two-character sequence number to three characters, so "01" becomes "001".
            // Other lengths pass through unchanged.
            if (ji_StrSerialNo.length() == 2) {
                ji_StrSerialNo = "0" + ji_StrSerialNo;
            }
            cardInfo.put("seq", ji_StrSerialNo);
            cardInfo.put("icMsg", charCardDomain);
            cardInfo.put("isICcard", "Yes");

            //读卡的方式
            //01：磁条卡
            //02：插卡或者接触式ic刷卡
            //03：非接触式ic刷卡

            if ("01".equals(strCardType)) {
                //磁条卡
                cardInfo.put("readCardType", "track");
            } else if ("02".equals(strCardType)) {
                //插卡或者接触式ic刷卡
                cardInfo.put("readCardType", "ic");


            } else if ("03".equals(strCardType)) {
                //03：非接触式ic刷卡
                cardInfo.put("readCardType", "quickPass");

            }

            cardInfo.put("diviDevice", deviceName);
            //mac组成因子：设备号 + 二磁道 + pin + md5 + 交易时间 + 随机数

            //交易时间
            String t2 = tradeTime;
            String r2 = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();

            String macelements = charKsn + charEncTrackTwo + charPin
                    + strMd5 + t2 + r2;

            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
            printLog("seimma 设备随机数：" + charRand);

            cardInfo.put("newTransMacFlag", "yes");

            posInstance.emvStop();

            callback(8, cardInfo);

            printLog("刷卡成功");
        }

        @Override
        public void onReceiveEMVOnlineDataProcessResult(String strResult, String strData) {
            StringBuffer ji_sbRecord = new StringBuffer();
            ji_sbRecord.append("预留接口，暂未实现");
        }

        /**
         * Adds the encrypted MAC as transMac to the map from the latest card read and delivers
         * that same map again as code 8. A card read followed by requestMacDataEnc therefore
         * produces two code-8 callbacks, and only the second holds transMac.
         */
        @Override
        public void onReceiveMacDataEnc(String strEnc, String strMD5) {
            cardInfo.put("transMac", strEnc);
            cardInfo.put("newTransMacFlag", "yes");

            posInstance.emvStop();

            callback(8, cardInfo);

            printLog("刷卡成功");
        }

        @Override
        public void onReceiveUpdateParam(boolean blnIsSucc) {
            printLog("更新AID/公钥参数");
            StringBuffer ji_sbRecord = new StringBuffer();
            if (blnIsSucc) {
                ji_sbRecord.append("更新AID/公钥参数成功");


            } else {
                ji_sbRecord.append("更新AID/公钥参数失败");

            }

        }


        /**
         * This callback and the ones after it, including every YS-prefixed one, have empty bodies
         * and ignore their arguments.
         */
        @Override
        public void onReceiveTwentyOneInfo(HashMap arg0) {

        }

        @Override
        public void YSonGetICCardISExist(boolean arg0) {

        }

        @Override
        public void YSonGetPassword(boolean arg0, String arg1) {

        }

        @Override
        public void YSonReceiveCardInfo(String arg0, String arg1, String arg2,
                                        String arg3, String arg4, String arg5, String arg6, String arg7,
                                        String arg8, String arg9, String arg10, String arg11, String arg12) {

        }

        @Override
        public void YSonReceiveDeviceInfo(String arg0, String arg1) {

        }

        @Override
        public void YSonReceiveSignUp(boolean arg0) {

        }

        @Override
        public void YSonReceiveEMVStartResult(String arg0, String arg1,
                                               String arg2, String arg3, String arg4, String arg5, String arg6,
                                               String arg7, String arg8, String arg9, String arg10) {

        }

        @Override
        public void YSonReceiveEMVOnlineDataProcessResult(String arg0, String arg1) {

        }

        @Override
        public void YSonReceiveEmvUpdateParam(boolean arg0) {

        }

        @Override
        public void YSonReceiveError(String arg0, int arg1, String arg2) {

        }

        @Override
        public void YSonReceiveMacDataEnc(String arg0) {

        }

        @Override
        public void YSonRequestShowCashResult() {

        }

        @Override
        public void YSonReceiveRFCardResult(String arg0, String arg1,
                                             String arg2, String arg3, String arg4, String arg5, String arg6,
                                             String arg7, String arg8, String arg9, String arg10) {

        }

        @Override
        public void YSonReceiveFileOperSucc(int arg0) {

        }

        @Override
        public void YSonReceiveCardCode(String arg0) {

        }

        @Override
        public void YSonReceiveReadRecord(byte[] arg0) {

        }

        @Override
        public void YSonReceiveTransCancel(boolean blnIsCancel) {

        }

        @Override
        public void YSonReceiveDeviceSN(String cid, String snVersion, boolean flag, String codeVersion, String customerVersion, String DeviceVersion) {

        }

        @Override
        public void YSonReceiveDeviceTrace(String strTraceHex) {
        }

        /**
         * A close reply triggers no callback, so stopConnectionDevice gives listeners no
         * completion signal.
         */
        @Override
        public void onReceiveCloseDevice(boolean blnisSucc) {
        }
    }

    /**
     * Converts an amount to a whole number with two implied decimals, using only string handling.
     * Examples: "12" → "1200", "12.5" → "1250", ".5" → "50", "1,234" → "123400", and "12.345" →
     * "1234", where extra digits are dropped without rounding. Text that is still not a number
     * after stripping, such as "abc", makes Long.valueOf throw NumberFormatException.
     */
    public static String changeY2F(String amount) {
        String currency = amount.replaceAll("\\$|\\￥|\\,", "");  //处理包含, ￥ 或者$的金额
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        if (index == -1) {
            amLong = Long.valueOf(currency + "00");
        } else if (length - index >= 3) {
            amLong = Long.valueOf((currency.substring(0, index + 3)).replace(".", ""));
        } else if (length - index == 2) {
            amLong = Long.valueOf((currency.substring(0, index + 2)).replace(".", "") + 0);
        } else {
            amLong = Long.valueOf((currency.substring(0, index + 1)).replace(".", "") + "00");
        }
        return amLong.toString();
    }

}
