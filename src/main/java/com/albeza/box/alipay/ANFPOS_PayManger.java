/*
 * Drives a Bluetooth card reader through the BlxBlueAndCardManage SDK for one terminal model at a
 * time, and turns SDK events into numbered callbacks on the PayManger base. Requests go out
 * through the manager (connect, read the terminal number, import work keys, start a swipe).
 * Results come back later on the inner CallBackPos listener, which maps each event to a code: 6
 * terminal number, 8 card data, 9 progress, 10 error, 13 device opened, 16 sign-in failure, 104
 * sign-in success. methodFlag records the last request so SDK errors go to the right failure code,
 * and swiperCard must run before card data arrives because it stores the md5 value folded into the
 * transaction MAC.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blx.blxswipersdk.BlxBlueAndCardManage;
import com.blx.blxswipersdk.BlxBluelistener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ANFPOS_PayManger extends PayManger {
    /**
     * Model name of the current singleton. getInstance writes it before construction so the
     * constructor can copy it into deviceName, and a different name passed later replaces the
     * instance.
     */
    static String tempRecordDeviceName = "";

    private BlxBlueAndCardManage myManager;
    private BlxBluelistener callBackPos;
    /**
     * Volatile so a newly built instance is seen by other threads once published.
     */
    private static volatile ANFPOS_PayManger instance;
    /**
     * Terminal number decoded in onDidGetTerminalInfo and also handed to setKsn on the base.
     */
    private String tempKsn;
    boolean isIC = false;
    private String deviceName;
    String strMoney = "100";
    /**
     * Replaced with a new map on every purchase result and passed whole to callback 8.
     */
    private Map<String, String> cardInfo;
    private boolean isSign = false;
    private int intTimeOut = 3000;
    protected static long startTime = 0;
    /**
     * Set when card data arrives; stored as transTime and also part of the MAC input.
     */
    String tradeTime;//交易时间
    /**
     * Copied from the "md5" entry of the swiperCard request; null if the entry is absent, and then
     * appended as "null" in the MAC input.
     */
    String strMd5;
    private String tempBlueName;
    //记录当前调用的哪个方法
    private String methodFlag = "";


    //错误码
    private static final int EERROR_TIME_OUT = 8192;
    /**
     * Codes reported through onDidError; showErrMsg matches them to user messages.
     */
    private static final int ERROR_PARA_Len_ERROR = 12288;
    private static final int ERROR_CONNECT_FAILED = 4098;
    private static final int ERROR_DISCONNECT_FAILED = 4101;
    private static final int ERROR_CHECKMAC_FAILED = 4112;
    private static final int ERROR_DEVICE_ADDRESS_NULL = 4114;
    private static final int ERROR_CONNECTED_DEVICE = 4099;
    private static final int RESULT_CONNECT_SUCCESS = 4097;
    private static final int RESULT_DISCONNECT_SUCCESS = 4100;
    private static final int RESULT_CHECKMAC_SUCCESS = 4113;
    private static final int RESULT_DEVICE_DISCONNECT_SUCCESS = 4102;
    private static final int ERROR_DEVICE_DIS = 4103;
    private static final int ERROR_DEVICE_BUSY = 4104;
    private static final int ERROR_BONDED_FAILED = 4105;
    private static final int ICCARD_INTERFACE_EXIST = 28168;
    private static final int SWIPER_TIMEOUT = 28163; // 刷卡超时
    private static final int CARD_SUCCESS = 0x9000; // 获取卡信息成功
    private static final int ERROR_GET_CARD_STATUS = 28165; // 获取卡片信息失败
    private static final int BLX_IMPORT_MAIN_KEY_SUCCESS = 0x9001;//BLX_IMPORT_MAIN_KEY_SUCCESS 导入主密钥成功
    private static final int BLX_IMPORT_WORK_KEY_SUCCESS = 0x9002;//BLX_IMPORT_WORK_KEY_SUCCESS 导入工作密钥成功

    /**
     * 刷卡相关
     */
    //刷卡类型 刷磁条卡
    private static final int BLX_SWIPER_CARD_TYPE_FJ = 0x5000;//刷卡类型  磁条卡
    /**
     * Card type and progress codes arrive through onDidResponse; the failed and data error codes
     * are matched only in showErrMsg.
     */
    private static final int BLX_SWIPER_CARD_TYPE_IC = 0x5001;//刷卡类型  IC卡
    private static final int BLX_SWIPER_CARD_TYPE_MC = 0x5002;//刷卡类型  挥卡
    private static final int BLX_SWIPER_GET_CARD_INFO = 0x5003;//开始获取刷卡信息
    private static final int BLX_SWIPER_SEND_SWIPER_INFO = 0x5004;
    private static final int BLX_SWIPER_FAILED = 0x5005;//刷卡数据读取失败信息
    private static final int BLX_SWIPER_DATA_ERROR = 0x5006;//交易数据格式错误

    /**
     * Builds a new instance on first use or whenever the model name differs from the recorded one,
     * so switching models also re-runs init. A repeat call with the same name returns the existing
     * object.
     */
    public static ANFPOS_PayManger getInstance(String deviceName1) {
        if (instance == null || !deviceName1.equals(tempRecordDeviceName)) {
            synchronized (ANFPOS_PayManger.class) {
                tempRecordDeviceName = deviceName1;
                instance = new ANFPOS_PayManger();
            }
        }
        return instance;
    }

    /**
     * mContext must be set before init, because init registers the SDK broadcast receiver against
     * it.
     */
    private ANFPOS_PayManger() {
        mContext = CustomApplcation.getInstance();
        deviceName = tempRecordDeviceName;
        init();
    }

    @Override
    public void init() {
        // The guard keeps repeated init calls from adding a second listener or registering the
        // receiver twice.
        if (null == myManager) {
            myManager = BlxBlueAndCardManage.getInstanceManager();
            callBackPos = new CallBackPos();
            myManager.addInterfaceManager(callBackPos);
            myManager.registerBroadcastReceiver(mContext);
            printLog("初始ANFPOS设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    /**
     * The terminal number arrives later in onDidGetTerminalInfo; the flag makes any SDK error in
     * between report as code 10.
     */
    @Override
    public void getSKN() {
        printLog("获取SKN");
        methodFlag = "getSKN";
        if (myManager != null) {
            //获取机具号
            myManager.getTerminalInfo();
        } else {
            callback(10, deviceName + "获取机具号失败");
        }
    }

    @Override
    public void connectionDevice(Object obj) {
        // obj must be a BluetoothDevice, otherwise the cast throws. A device without a name is
        // rejected before any connect attempt.
        BluetoothDevice bluetoothDevice = (BluetoothDevice) obj;
        tempBlueName = bluetoothDevice.getName();
        if (tempBlueName != null && tempBlueName.length() > 0) {
            printLog("蓝牙设备连接");
            if (myManager != null) {
                // The outcome arrives in onGetConnectedRes as callback 13 or 10.
                myManager.connectDevice(bluetoothDevice.getAddress(), 30);
            } else {
                callback(10, "连接设备异常");
            }
        } else {
            callback(10, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        }
    }

    @Override
    public void autoConnectionDevice(String deviceName, String MAC) {
        // The name only serves as a presence check; the connection itself uses the MAC string as
        // the address.
        if (deviceName != null && deviceName.length() > 0) {
            printLog("蓝牙设备连接");
            if (myManager != null) {
                myManager.connectDevice(MAC, 30);
            } else {
                callback(10, "连接设备异常");
            }
        } else {
            callback(10, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        if (myManager != null) {
            myManager.disconnectDevice();
        }
        printLog(" stopConnectionDevice");
    }

    @Override
    public void cancelswiperCard() {
        printLog("取消刷卡");
        if (myManager != null) {
            myManager.cancelSwiper();
        }
        printLog(" cancelswiperCard");
    }

    @Override
    public void swiperCard(HashMap<String, String> stringStringHashMap) {
        methodFlag = "swiperCard";
        strMd5 = stringStringHashMap.get("md5");
        StringChange.randomByte(3);
        //开始刷卡
        if (deviceConnected) {
            if (myManager != null) {
                if ("ANF_01".equals(deviceName)) {
                    myManager.startSwiper(MoneyTools.string2BigDecimal(stringStringHashMap.get("money")), TimeUtil.getCurrentTime("yyMMddHHmmss"), false, false);
                } else if ("G30".equals(deviceName) || "AF60".equals(deviceName)) {
                    myManager.startSwiper(MoneyTools.string2BigDecimal(stringStringHashMap.get("money")), TimeUtil.getCurrentTime("yyMMddHHmmss"), false, true);
                } else {
                    callback(15, deviceName + "暂不支持此设备");
                }
            } else {
                callback(15, deviceName + mContext.getString(R.string.no_device));
            }
        } else {
            // deviceConnected comes from the base; without it no swipe is attempted.
            callback(15, deviceName + mContext.getString(R.string.no_device));
        }
    }

    @Override
    public void showQRCode(String code_url, String serialNumber) {
    }

    /**
     * Disconnects and unregisters the receiver, then drops the manager and listener. After this,
     * methods that check myManager report failure or do nothing.
     */
    @Override
    public void destroy() {
        if (myManager != null) {
            myManager.disconnectDevice();
            myManager.unRegisterBroadcastReceiver();
        }
        methodFlag = "";
        callBackPos = null;
        myManager = null;
        printLog("销毁刷卡对象");
    }

    /**
     * Sign-in imports the work keys. singleKey must be exactly 120 characters; anything else, or a
     * missing manager, gives callback 16 at once. Success is reported later through onDidResponse
     * as code 104, failure through onDidError as code 16.
     */
    @Override
    public void requestPosSignUp(int mac, int amt, String multiKey, String singleKey, int dev_type) {
        printLog("requestPosSignUp 更新工作密钥---进行签到!");
        methodFlag = "requestPosSignUp";
        if (TextUtils.isEmpty(singleKey) == false && singleKey.length() == 120) {
            printLog("------------------------写入密钥----yes--------------------");
            // 120位密钥按每段40位拆分
            String pinMainKey = singleKey.substring(0, 40);
            String macMainKey = singleKey.substring(40, 80);
            String dataMainKey = singleKey.substring(80);
            if (myManager != null) {
                //写入 PIN密钥 - 数据密钥 - MAC密钥
                myManager.importWorkKeyChiper(pinMainKey, dataMainKey, macMainKey);
            }else {
                callback(16, "");
            }
        } else {
            printLog("------------------------写入密钥----no--------------------");
            callback(16, "");
        }
    }

    /**
     * Listener registered with the SDK in init; every response from the reader comes back through
     * these methods.
     */
    class CallBackPos implements BlxBluelistener {

        @Override
        public void onFindDevice(Map<String, String> map) {
        }

        /**
         * Errors during sign-in disconnect the reader if it is connected and report code 16;
         * errors from any other request report code 10. Both carry the message from showErrMsg.
         */
        @Override
        public void onDidError(int i) {
            if ("requestPosSignUp".equals(methodFlag)) {
                printLog("签到失败");
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(16, deviceName + showErrMsg(i));
            } else {
                callback(10, deviceName + showErrMsg(i));
            }
        }

        /**
         * Progress codes during a swipe become callback 9 with a status text. The IC card
         * interface code asks the user to insert the card, and any unlisted code is an error.
         */
        @Override
        public void onDidResponse(int i) {
            printLog("onDidResponse=" + i);
            switch (i) {
                // Main key import success is ignored; only the work key import completes sign-in.
                case BLX_IMPORT_MAIN_KEY_SUCCESS:
                    break;
                case BLX_IMPORT_WORK_KEY_SUCCESS:
                    printLog("签到成功");
                    callback(104, null);
                    break;
                case BLX_SWIPER_CARD_TYPE_IC:
                    callback(9, "识别卡类型");
                    break;
                case BLX_SWIPER_CARD_TYPE_MC:
                    callback(9, "识别卡类型");
                    break;
                case BLX_SWIPER_GET_CARD_INFO:
                    callback(9, "获取卡片信息");
                    break;
                case BLX_SWIPER_SEND_SWIPER_INFO:
                    callback(9, "马上就好..");
                    break;
                case BLX_SWIPER_CARD_TYPE_FJ:
                    callback(9, "识别卡类型");
                    break;
                case ICCARD_INTERFACE_EXIST:
                    callback(10, "请插卡使用");
                    break;
                // Unlisted codes are shown in decimal, e.g. 4096 gives the model name followed by
                // "错误(4096)", whereas showErrMsg uses hex.
                default:
                    callback(10,
                            tempRecordDeviceName + "错误" + "(" + i + ")");
                    break;
            }
        }

        @Override
        public void onDidCheckMacRes(int i) {

        }

        /**
         * Decodes the terminal number bytes as ASCII text.
         */
        @Override
        public void onDidGetTerminalInfo(byte[] bytes) {//获取机具号
            try {
                tempKsn = new String(bytes, "ASCII");
                setKsn(tempKsn);
                printLog(" 返回设备信息 onReturnDeviceInfo....tempKsn=" + tempKsn);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback(10, deviceName + "获取机具号错误");
            }
            // Runs after both branches, so even after an encoding failure callback 6 fires with
            // whatever tempKsn held before.
            callback(6, tempKsn);
        }

        /**
         * Turns the reader's JSON result into the card map for callback 8. A missing key makes
         * getString throw, which ends in callback 10 instead.
         */
        @Override
        public void onDidPurchaseDone(JSONObject jsonObject) {
            printLog(" 返回卡片信息 onDidPurchaseDone");
            cardInfo = new HashMap<>();
            try {
                String isIC = jsonObject.getString("isIC");//是否为IC卡
                tradeTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
                cardInfo.put("cardNo", jsonObject.getString("cardNum"));
                cardInfo.put("divNo", jsonObject.getString("ksn"));
                cardInfo.put("trackMsgTwo", jsonObject.getString("track2"));
                cardInfo.put("Div_random", jsonObject.getString("randomNum"));
                cardInfo.put("diviDevice", deviceName);//设备型号
                cardInfo.put("transTime", tradeTime);
                // Only a six-character validDate is used, keeping its first four characters, e.g.
                // "250312" gives "2503".
                if (!TextUtils.isEmpty(jsonObject.getString("validDate"))) {
                    if (jsonObject.getString("validDate").length() == 6) {
                        String yearAndMonth = jsonObject.getString("validDate").substring(0, 4);
                        cardInfo.put("expiryDate", yearAndMonth);
                    }
                }
                // isIC selects the read type: "1" track, "2" ic, "3" quickPass. The chip cases
                // also carry the card sequence and IC data.
                if ("1".equals(isIC)) {//磁条卡
                    cardInfo.put("isICcard", "No");
                    cardInfo.put("readCardType", "track");
                } else if ("2".equals(isIC)) {//IC卡
                    cardInfo.put("isICcard", "Yes");
                    cardInfo.put("readCardType", "ic");
                    // The sequence is prefixed with a zero, e.g. "1" becomes "01".
                    cardInfo.put("seq", "0" + jsonObject.getString("cardSequence"));//卡序列号
                    cardInfo.put("icMsg", jsonObject.getString("icData"));
                } else if ("3".equals(isIC)) {//挥卡
                    cardInfo.put("isICcard", "Yes");
                    cardInfo.put("readCardType", "quickPass");
                    cardInfo.put("seq", "0" + jsonObject.getString("cardSequence"));//卡序列号
                    cardInfo.put("icMsg", jsonObject.getString("icData"));
                } else {
                    callback(10, deviceName + "返回卡片信息有误");
                    return;
                }
                // Only these models report a PIN block, matching the true flag they pass to
                // startSwiper.
                if ("G30".equals(deviceName) || "AF60".equals(deviceName)) {
                    cardInfo.put("cardPwd", jsonObject.getString("pinBlock"));
                }
                // The serial is a yyyyMMddHHmmss timestamp followed by the get4Random value. It is
                // sent as mbsSeqNo and also forms the last part of the MAC input.
                String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
                // transMac is the Md5.encode of ksn, track2, strMd5, tradeTime and mbsSeqNo joined
                // in that order.
                StringBuilder sb = new StringBuilder();
                sb.append(jsonObject.getString("ksn"));//SKN
                sb.append(jsonObject.getString("track2"));//2磁道信息
                sb.append(strMd5);
                sb.append(tradeTime);
                sb.append(mbsSeqNo);
                cardInfo.put("transMac", Md5.encode(sb.toString()));
                cardInfo.put("mbsSeqNo", mbsSeqNo);
                callback(8, cardInfo);
            } catch (Exception e) {
                e.printStackTrace();
                callback(10, deviceName + "获取卡片信息异常");
            }
        }

        @Override
        public void onDidCancelSwiper(boolean b) {
            // Only a true flag is reported, as a user cancel error.
            if (b) {
                callback(10, deviceName + "用户取消刷卡");
            }
        }

        @Override
        public void onGetConnectedRes(int i) {
            //连接成功的回调
            if (RESULT_CONNECT_SUCCESS == i) {
                callback(13, "打开设备成功");
            } else {
                callback(10, "ANF_01打开设备失败");
            }
        }

        @Override
        public void onGetDisconnectedRes(int i) {

        }

        @Override
        public void onGetBtState(int i) {

        }

        @Override
        public void onGetCalcuMacRes(byte[] bytes) {
        }

    }

    @Override
    public void getMacPin(Map<String, String> map) {
    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> data) {
    }

    /**
     * Maps an SDK code to a message. Unmapped codes fall back to hex, e.g. 4106 gives "错误100a".
     */
    private String showErrMsg(int code) {
        String errMsg = "";
        switch (code) {
            case EERROR_TIME_OUT:
                errMsg = "超时";
                break;
            case ERROR_PARA_Len_ERROR:
                errMsg = "输入的数据长度错误";
                break;
            case ERROR_BONDED_FAILED:
                errMsg = "与刷卡器配对不成功";
                break;
            case ERROR_DEVICE_ADDRESS_NULL:
                errMsg = "设备地址错误";
                break;
            case ERROR_CONNECT_FAILED:
                errMsg = "连接设备失败";
                break;
            case ERROR_DEVICE_BUSY:
                errMsg = "刷卡器设备正在使用中，请稍候重试";
                break;
            case ERROR_DEVICE_DIS:
                errMsg = "设备未连接";
                break;
            case ERROR_CONNECTED_DEVICE:
                errMsg = "重复连接设备";
                break;
            case ERROR_CHECKMAC_FAILED:
                errMsg = "校验错误";
                break;
            case SWIPER_TIMEOUT:
                errMsg = "等待刷卡或插卡超时";
                break;
            case ERROR_GET_CARD_STATUS:
                errMsg = "获取卡数据失败";
                break;
            case BLX_SWIPER_FAILED:
                errMsg = "交易失败";
                break;
            case BLX_SWIPER_DATA_ERROR:
                errMsg = "交易数据格式错误";
                break;
            case ICCARD_INTERFACE_EXIST:
                errMsg = "不允许降级使用，请插卡";
                break;
            default:
                errMsg = "错误" + Integer.toHexString(code);
                break;
        }
        return errMsg;
    }
}
