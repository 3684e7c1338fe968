/*
 * Adapts one model of Bluetooth card reader, driven through the CDCSwiperController SDK, to the
 * PayManger interface the rest of the app calls. Requests such as connect, sign-up (importing
 * working keys), swiping and QR display go straight to the controller. Results come back
 * asynchronously through the inner CallBackPos listener, which turns them into numbered callback()
 * events. A swipe runs in order: swiperCard stores the request map, onReturnCardInfo builds
 * cardInfo, then a PIN and, for device_type "YS", a trade number and MAC are added before callback
 * 8 delivers cardInfo. The listener reads mData and cardInfo, so swiperCard must run before any
 * card events arrive.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.dynamicode.p27.lib.inter.CDCSwiperController;
import com.dynamicode.p27.lib.inter.DCSwiperControllerListener;
import com.dynamicode.p27.lib.util.DcConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that is rebuilt whenever a different device name is requested; deviceName
 * picks the key-import arguments, the PIN step and the prompt wording.
 */
public class CJS3_SaiFu_PayManger extends PayManger {
    /**
     * Volatile so a thread calling getInstance sees an instance published by another thread.
     */
    private static volatile CJS3_SaiFu_PayManger instance;
    /**
     * 设备控制接口对象
     */
    private CDCSwiperController cdcSwiperController;
    private DCSwiperControllerListener callBackPos;
    /**
     * Name the current instance was built for; getInstance compares against it to decide whether
     * to rebuild.
     */
    static String tempRecordDeviceName = "";
    private String deviceName;
    /**
     * Request map from the last swiperCard call; listener callbacks read its "money",
     * "device_type" and "YSmerchantNo" entries.
     */
    private HashMap<String, String> mData;
    /**
     * Card data for the swipe in progress, created in onReturnCardInfo and filled in by the PIN
     * and trade-number callbacks before it is sent with callback 8.
     */
    private Map<String, String> cardInfo;

    /**
     * Private so instances come only from getInstance; the controller is created here through
     * init().
     */
    private CJS3_SaiFu_PayManger(String deviceName) {
        this.deviceName = deviceName;
        mContext = CustomApplcation.getInstance();
        init();
    }

    /**
     * deviceName must be non-null because equals is called on it; a new name replaces the old
     * instance rather than keeping one per name.
     */
    public static CJS3_SaiFu_PayManger getInstance(String deviceName) {
        if (instance == null || !deviceName.equals(tempRecordDeviceName)) {
            synchronized (CJS3_Newland_PayManger.class) {
                tempRecordDeviceName = deviceName;
                instance = new CJS3_SaiFu_PayManger(deviceName);
            }
        }
        return instance;
    }

    /**
     * Builds the controller and its listener only while none exists, so repeated init calls keep
     * the same SDK object until destroy clears it.
     */
    @Override
    public void init() {
        if (null == cdcSwiperController) {
            // 初始化设备接口对象
            callBackPos = new CallBackPos();
            cdcSwiperController = new CDCSwiperController(mContext, callBackPos);

            // 设置接口调试开关
            DcConstant.isDebug = false;
            printLog("初始P27设备对象");
        }
    }

    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    /**
     * Runs the device-info request on a new thread; the KSN comes back later through
     * onReturnDeviceInfo as callback 6.
     */
    @Override
    public void getSKN() {
        new Thread() {
            public void run() {
                printLog("获取SKN");
                cdcSwiperController.getDeviceInfo();
            }
        }.start();
    }

    /**
     * Expects strEncData as 120 characters holding three 40-character keys; any other length, null
     * or empty, reports failure 16 without touching the device.
     */
    @Override
    public void requestPosSignUp(int i, int keyIndex, String strEncData, String checkValue, int i1) {
        printLog("requestPosSignUp 更新工作密钥---进行签到!");
        if (!TextUtils.isEmpty(strEncData) && strEncData.length() == 120) {
            printLog("------------------------写入密钥----yes--------------------");
            // Example: a 120-character string splits into characters 0-39, 40-79 and 80-119; the
            // middle part is extracted but not passed to importWorkingKey.
            String encMasterKey = strEncData.substring(0, 40);
            String encPinKey = strEncData.substring(40, 80);
            String encMacKey = strEncData.substring(80);
            cdcSwiperController.setChannelType(1);
            //如果设备类型是P27,则只有一个密钥进行签到
            boolean isSuccess = false;
            // The "P27" name imports only the third key, "P84" and "WM31" import the first and
            // third, and any other name leaves isSuccess false and takes the failure path.
            if ("P27".equals(deviceName)) {
                isSuccess = cdcSwiperController.importWorkingKey("", "", encMacKey);
            } else if ("P84".equals(deviceName)) {
                isSuccess = cdcSwiperController.importWorkingKey(encMasterKey, "", encMacKey);
            } else if ("WM31".equals(deviceName)) {
                isSuccess = cdcSwiperController.importWorkingKey(encMasterKey, "", encMacKey);
            }
            if (isSuccess) {
                printLog("签到成功");
                callback(104, null);
            } else {
                printLog("签到失败");
                // On a failed import the link is dropped before failure code 16 is reported, so
                // the caller must reconnect before signing up again.
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(16, null);
            }
        } else {
            printLog("------------------------写入密钥----no--------------------");
            callback(16, "");
        }
    }

    /**
     * 银盛签到
     */
    @Override
    public void requestPosSignUpYinSheng(Map<String, String> resultData) {
        printLog("requestPosSignUpYinSheng 更新工作密钥---进行签到!");
        // This variant expects 76 characters split into two 38-character halves, passed as the
        // first and second keys on channel type 2, unlike the 120-character, channel type 1 path
        // above.
        if (!TextUtils.isEmpty(resultData.get("strEncData")) && resultData.get("strEncData").length() == 76) {
            printLog("------------------------写入密钥----yes--------------------");
            String encMasterKey = resultData.get("strEncData").substring(0, 38);
            String encPinKey = resultData.get("strEncData").substring(38);
            cdcSwiperController.setChannelType(2);
            if (cdcSwiperController.importWorkingKey(encMasterKey, encPinKey, "")) {
                printLog("签到成功");
                callback(104, null);
            } else {
                printLog("签到失败");
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(16, "签到失败");
            }
        } else {
            printLog("------------------------写入密钥----no--------------------");
            callback(16, "签到失败");
        }
    }

    /**
     * The argument must be an android BluetoothDevice or the cast throws; a device with no name is
     * rejected with callback 10 instead of connecting.
     */
    @Override
    public void connectionDevice(Object bluetoothDevice) {
        BluetoothDevice mBLE = (BluetoothDevice) bluetoothDevice;
        if (TextUtils.isEmpty(mBLE.getName())) {
            callback(10, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            // Connects by MAC address with a timeout argument of 20; success or failure arrives
            // later through onDeviceConnected or onDeviceConnectedFailed.
            cdcSwiperController.connectDevice(mBLE.getAddress(), 20L); //连接新设备
        }
    }

    /**
     * Only name is checked for emptiness; the connection itself uses address.
     */
    @Override
    public void autoConnectionDevice(String name, String address) {
        if (TextUtils.isEmpty(name)) {
            callback(10, "连接设备异常");
            printLog("没有蓝牙设备，连接失败");
        } else {
            printLog("蓝牙设备连接");
            cdcSwiperController.connectDevice(address, 20L); //连接新设备
        }
    }

    @Override
    public void stopConnectionDevice() {
        printLog("断开蓝牙设备连接");
        cdcSwiperController.disconnectDevice();
    }

    @Override
    public void cancelswiperCard() {
        cdcSwiperController.cancleTrans();
    }

    /**
     * 获取pin
     */
    private void getPinBlock() {
        // Asks the device for a PIN with a timeout argument of 30; the result comes back through
        // onReturnPinBlock.
        if (cdcSwiperController != null) {
            cdcSwiperController.getPinBlock(30);
        } else {
            callback(10, "device_error");
        }
    }

    /**
     * Clearing both fields forces the next getInstance call to build a new manager and controller.
     */
    @Override
    public void destroy() {
        cdcSwiperController = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    /**
     * Starts a swipe only when the inherited deviceConnected flag is set; otherwise callback 15
     * reports no device and mData still holds the new map.
     */
    @Override
    public void swiperCard(HashMap<String, String> map) {
        this.mData = map;
        StringChange.randomByte(3);
        if (deviceConnected) {
            cdcSwiperController.setSwiperParameters(1, new Integer(2));
            // The amount string from the "money" entry goes to the reader as given, with a swipe
            // timeout argument of 30 that ends in onTimeout if no card is presented.
            cdcSwiperController.startSwiper(map.get("money"), 30L);
        } else {
            callback(15, mContext.getString(R.string.no_device));
        }
    }

    @Override
    public void showQRCode(String text, String title) {
        cdcSwiperController.showQRCode(title, text, 60);
    }

    /**
     * 银盛pin加密
     *
     * @param pinBlock PinBlock密文
     * @return
     */
    private String yinShengPinMac(String pinBlock) {
        // The device encrypts the PIN block; the result replaces the plain value in cardInfo.
        String pinBlockMac = cdcSwiperController.encryptPin(pinBlock);
        return pinBlockMac;
    }

    /**
     * Requires cardInfo from an earlier swipe; it stores the encrypted PIN and then requests a
     * trade number, which continues in onGetTradeNo.
     */
    @Override
    public void getMacPin(Map<String, String> map) {
        cardInfo.put("cardPwd", yinShengPinMac(map.get("cardPwd")));
        cdcSwiperController.getTradeNo(1);
    }


    /**
     * Receives every SDK event and converts it to a callback code: 13 for connected or QR shown,
     * 10 for errors, 12 for disconnect, 9 for timeout or waiting, 8 for card data, 6 for the KSN.
     */
    class CallBackPos implements DCSwiperControllerListener {

        @Override
        public void onDetectedCard() {
            printLog(" ");
        }

        @Override
        public void onDeviceConnected() {
            printLog(" ");
            callback(13, "打开设备成功");
        }

        @Override
        public void onDeviceConnectedFailed() {
            printLog(" 设备连接失败 ");
            callback(10, "device_error"); //连接异常
        }

        @Override
        public void onDeviceDisconnected() {
            printLog(" 设备断开连接 ");
            callback(12, "设备断开连接");  //这里做的是蓝牙断开回调
        }

        @Override
        public void onDeviceListRefresh(List<DcBleDevice> arg0) {
            printLog(" 扫描到设备返回设备列表  ");
        }

        @Override
        public void onDeviceScanning() {
            printLog(" 扫描设备中 ");
        }

        @Override
        public void onDeviceScanStopped() {
            printLog(" 扫描结束 ");
        }

        /**
         * Turns an SDK error number into a message and always reports callback 10; numbers not
         * listed keep the default text.
         */
        @Override
        public void onError(int errorno) {
            printLog("出现错误 ---》  " + String.valueOf(errorno));
            StringBuffer sb = new StringBuffer();

            sb.append("状态码:" + errorno + "\n");
            String errorCodeStr = "异常错误";
            if (errorno == 10001) {
                errorCodeStr = "异常错误";
            } else if (errorno == 1002) {
                errorCodeStr = "读卡号错误";
            } else if (errorno == 1003) {
                errorCodeStr = "读卡号错误";
            } else if (errorno == 1004) {
                errorCodeStr = "读卡号错误";
            } else if (errorno == 1005) {
                errorCodeStr = "读卡号错误";
            } else if (errorno == 1006) {
                errorCodeStr = "请刷IC卡";
            } else if (errorno == 1007) {
                errorCodeStr = "设备正在通信中";
            } else if (errorno == 1008) {
                errorCodeStr = "卡操作错误";
            } else if (errorno == 2000) {
                errorCodeStr = "交易拒绝";
            } else if (errorno == 2001) {
                errorCodeStr = "服务不允许";
            } else if (errorno == 2002) {
                errorCodeStr = "交易异常";
            } else if (errorno == 2003) {
                errorCodeStr = "蓝牙没有打开";
            }
            callback(10, errorCodeStr);
        }

        /**
         * Reports the insert-card prompt as an error callback worded by device name; names other
         * than the three listed produce no callback.
         */
        @Override
        public void onNeedInsertICCard() {
            printLog(" 请插入IC卡，刷带磁条的IC卡时得到这个事件通知 ");
            if ("P27".equals(deviceName)) {
                callback(10, "请插卡交易");
            } else if ("P84".equals(deviceName)) {
                callback(10, "请插卡或拍卡交易");
            } else if ("WM31".equals(deviceName)) {
                callback(10, "请插卡或拍卡交易");
            }
        }

        @Override
        public void onPressCancleKey() {
            callback(10, "取消刷卡");
        }

        /**
         * A PIN arriving with no cardInfo means no card data is pending, so it is reported as an
         * encryption error.
         */
        @Override
        public void onReturnPinBlock(String pinBlock) {
            if (cardInfo != null) {
                cardInfo.put("cardPwd", pinBlock);
                // 银盛需要先获取交易流水号再计算MAC
                if ("YS".equals(mData.get("device_type"))) {
                    // For device_type "YS" cardInfo is held back until onGetTradeNo adds the trade
                    // number and MAC; otherwise it is delivered now.
                    cdcSwiperController.getTradeNo(1);
                } else {
                    callback(8, cardInfo);
                }
            } else {
                callback(10, "加密异常");
            }
        }

        @Override
        public void onReceiveGenerateQRCode(boolean s) {
            if (s) {
                printLog("二维码显示成功");
                callback(13, "二维码显示成功"); //展示成功
            } else {
                printLog("二维码显示失败");
                callback(10, "二维码显示失败"); //展示失败
            }
        }

        @Override
        public void onReturnAPDUInfo(Map<String, String> arg0) {
        }

        /**
         * Builds cardInfo from the SDK map; ICCARDFLAG "02" (IC) or "03" (quickPass) takes the
         * chip branch and any other value, including null, takes the magnetic-stripe branch.
         */
        @Override
        public void onReturnCardInfo(Map<String, String> map) {
            printLog(" 返回卡片信息 onReturnCardInfo....");
            // Replacing cardInfo here discards data left over from an earlier swipe before the new
            // card's fields are added.
            cardInfo = new HashMap<>();
            String ICTag = (String) map.get("ICCARDFLAG");
            printLog(" CardNumber :***");
            printLog(" track2length :" + ((String) map.get("TRACK2LENGTH")));
            printLog(" track2 :***");
            printLog(" track3length :" + ((String) map.get("TRACK3LENGTH")));
            printLog(" track3 :***");
            printLog(" needpin :" + ((String) map.get("NEEDPIN")));
            printLog(" expired :" + ((String) map.get("EXPIRED")));
            printLog(" random :" + ((String) map.get("RANDOM")));
            printLog(" icdata :***");
            printLog(" CRDSQN :" + ((String) map.get("CRDSQN")));

            String divNo = (String) map.get("CARDNUMBER");
            String KSN = (String) map.get("KSN");
            String track2 = (String) map.get("TRACK2");
            String track3 = (String) map.get("TRACK3");
            String needPin = (String) map.get("NEEDPIN");
            String random1 = (String) map.get("RANDOM");
            // Transaction time is the phone's local clock, formatted as twelve digits (year,
            // month, day, hour, minute, second, two digits each).
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            String transTime = sdf.format(Calendar.getInstance().getTime());//交易时间

            String expired = (String) map.get("EXPIRED");
            String expiryDate = "";//有效期
            // EXPIRED longer than four characters is cut to its first four, for example "123456"
            // becomes "1234"; a null EXPIRED would throw here.
            if (expired.length() > 4) {
                expiryDate = expired.substring(0, 4);
            } else {
                expiryDate = expired;
            }
            String seq = (String) map.get("CRDSQN");
            String icMsg = (String) map.get("ICDATA");
            String TAG_59 = (String) map.get("TAG59");
            //银盛终端号
            String terminals = (String)map.get("TERMINALSN");
            //银盛终端号Key随机数
            String TDkKEY = (String)map.get("TDkKEY");

            StringBuffer sb = new StringBuffer();
            sb.append("安全芯片号:\n").append(KSN + "\n");
            sb.append("终端号：\n").append(KSN + "\n");
            sb.append("等效二磁道加密数据:\n").append(track2 + "\n");
            sb.append("加密的pin:\n").append(needPin + "\n");
            sb.append("生成的随机数:\n").append(random1 + "\n");
            sb.append("卡号明文:\n").append(divNo + "\n");
            sb.append("23域卡片序列号:\n").append(seq + "\n");
            sb.append("55域数据:\n").append(icMsg);
            sb.append("59域数据:\n").append(TAG_59);
            sb.append("银盛终端号:\n").append(terminals);
            sb.append("银盛TDKey随机数:\n").append(TDkKEY);


            // The chip branch adds the sequence number and IC data that the stripe branch leaves
            // out.
            if (ICTag != null && (ICTag.equals("02") || ICTag.equals("03"))) {
                //IC刷卡模式
                printLog("前为IC卡");
                cardInfo = new HashMap<>();
                cardInfo.put("cardNo", divNo);
                cardInfo.put("divNo", KSN);
                cardInfo.put("trackMsgTwo", track2);
                cardInfo.put("transTime", transTime);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("terminalsn", terminals);
                //是否是银盛的需要第三个随机数
                if ("YS".equals(mData.get("device_type"))) {
                    cardInfo.put("Div_random", TDkKEY);
                } else {
                    cardInfo.put("Div_random", random1);
                }
                //判断是否进行补零的操作
                if (seq.length() == 2) {
                    // A two-digit sequence number is padded to three, for example "01" becomes
                    // "001"; other lengths are stored unchanged.
                    seq = "0" + seq;
                }
                cardInfo.put("seq", seq);
                cardInfo.put("icMsg", icMsg);

                // Model "P27" sends cardInfo at once with no PIN step, while "P84" and "WM31"
                // first request a PIN, which continues in onReturnPinBlock.
                if ("P27".equals(deviceName)) {
                    if (ICTag.equals("02")) {
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "ic");
                        cardInfo.put("diviDevice", "P27");
                    } else if (ICTag.equals("03")) {
                        //IC快速支付标签
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "quickPass");
                        cardInfo.put("diviDevice", "P27");
                    }
                    callback(8, cardInfo);  // (这里是IC的回调)
                } else if ("P84".equals(deviceName)) {
                    if (ICTag.equals("02")) {
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "ic");
                        cardInfo.put("diviDevice", "P84");
                    } else if (ICTag.equals("03")) {
                        //IC快速支付标签
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "quickPass");
                        cardInfo.put("diviDevice", "P84");
                    }
                    getPinBlock();
                } else if ("WM31".equals(deviceName)) {
                    if (ICTag.equals("02")) {
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "ic");
                        cardInfo.put("diviDevice", "WM31");
                    } else if (ICTag.equals("03")) {
                        //IC快速支付标签
                        cardInfo.put("isICcard", "Yes");
                        cardInfo.put("readCardType", "quickPass");
                        cardInfo.put("diviDevice", "WM31");
                    }
                    getPinBlock();
                }
            } else {
                // Stripe cards get the same identity fields as chip cards, with isICcard "No" and
                // readCardType "track", but no seq or icMsg.
                printLog("当前为磁条卡");
                cardInfo.put("cardNo", divNo);
                cardInfo.put("divNo", KSN);
                cardInfo.put("trackMsgTwo", track2);
                cardInfo.put("terminalsn", terminals);
                //是否是银盛的需要第三个随机数
                if ("YS".equals(mData.get("device_type"))) {
                    cardInfo.put("Div_random", TDkKEY);
                } else {
                    cardInfo.put("Div_random", random1);
                }
                cardInfo.put("transTime", transTime);
                cardInfo.put("expiryDate", expiryDate);
                cardInfo.put("isICcard", "No");
                cardInfo.put("readCardType", "track");
                // Same split by model as the chip branch: "P27" delivers immediately and the
                // others go through getPinBlock.
                if ("P27".equals(deviceName)) {
                    cardInfo.put("diviDevice", "P27");
                    callback(8, cardInfo); // 磁条卡

                } else if ("P84".equals(deviceName)) {
                    cardInfo.put("diviDevice", "P84");
                    getPinBlock();
                } else if ("WM31".equals(deviceName)) {
                    cardInfo.put("diviDevice", "WM31");
                    getPinBlock();
                }
            }
            printLog("onReturnCardInfo..end.");
        }

        /**
         * Keeps the KSN in the inherited ksn field as well as reporting it with callback 6.
         */
        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            printLog(" 返回设备信息 onReturnDeviceInfo....");
            printLog("\tTERMINALSN: " + ((String) map.get("TERMINALSN")));
            printLog("\tKSN: " + ((String) map.get("KSN")));
            ksn = (String) map.get("KSN");
            callback(6, ksn);  //下载SKN成功
        }

        @Override
        public void onReturnFindCardData(Map<String, String> arg0) {

        }

        @Override
        public void onReturnICState(boolean arg0) {

        }

        @Override
        public void onSetChannelType(boolean arg0) {

        }

        /**
         * 刷卡时间超时回调
         */
        @Override
        public void onTimeout() {
            // Both timeout and waiting-for-swipe use callback 9 and differ only in the message
            // text.
            printLog(" 刷卡超时 ");
            callback(9, "刷卡超时");
        }

        @Override
        public void onWaitingForCardSwipe() {
            printLog("已经检测到刷卡器，进入等待刷卡或者其他指令状态  onWaitingForCardSwipe()");
            callback(9, "马上就好..");
        }

        @Override
        public void onWaitingForDevice() {
            printLog(" 等待插入刷卡器 设备未插入时启动刷卡器会得到这个事件通知  ");
        }

        /**
         * 获取交易流水号后计算MAC
         */
        @Override
        public void onGetTradeNo(int i, String s) {
            // Final step of the device_type "YS" flow: the trade number is stored, the MAC input
            // is built from cardInfo and mData, and cardInfo is delivered with callback 8.
            cardInfo.put("ysSerialNo", s);
            StringBuffer stringBuffer = new StringBuffer();
            // Fields are added in a fixed order: card number, amount converted by changeY2F, trade
            // number, sequence, track 2, terminal, merchant, then optional PIN and IC data, so
            // changing the order changes the MAC.
            stringBuffer.append(DeviceUtil.formateString(cardInfo.get("cardNo")));  //卡号
            stringBuffer.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(mData.get("money"))))); //交易金额
            stringBuffer.append(DeviceUtil.formateString(cardInfo.get("ysSerialNo")));  //交易流水号
            stringBuffer.append(DeviceUtil.formateString(cardInfo.get("seq")));  //23域序列号
            stringBuffer.append(DeviceUtil.formateString(cardInfo.get("trackMsgTwo"))); //二磁道数据
            stringBuffer.append(DeviceUtil.formateString(cardInfo.get("terminalsn")));  //终端号
            stringBuffer.append(DeviceUtil.formateString(mData.get("YSmerchantNo"))); //商户号
            // A PIN field of sixteen F characters (compared after upper-casing) is treated as no
            // PIN and left out of the MAC input.
            if (TextUtils.equals(cardInfo.get("cardPwd").toUpperCase(), "FFFFFFFFFFFFFFFF")) {
                stringBuffer.append(DeviceUtil.formateString(cardInfo.get("icMsg"))); //数据域
            } else {
                stringBuffer.append(DeviceUtil.formateString(cardInfo.get("cardPwd"))); //pin
                stringBuffer.append(DeviceUtil.formateString(cardInfo.get("icMsg"))); //数据域
            }
            //16进制形式数据
            String convertStringToHex = DeviceUtil.convertStringToHex(String.valueOf(stringBuffer).trim());
            // The trimmed string is hex-encoded and the device computes the MAC, which is stored
            // with a flag marking the new MAC format.
            String calculateMac = cdcSwiperController.calcMac(convertStringToHex);
            cardInfo.put("ysMac", calculateMac);
            cardInfo.put("newTransMacFlag", "yes");
            callback(8, cardInfo);
        }
    }
}
