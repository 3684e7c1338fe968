/*
 * Drives a Bluetooth card reader through the interface returned by APIProxy and maps its results
 * onto the PayManger callback scheme. Requests go out through posInterface, and results come back
 * asynchronously to the inner CallBackPos, which turns each event into a callback(code, payload)
 * call. getInstance keeps one instance per device name, destroying the old one and building a new
 * one when another name is asked for. The constructor runs init, so the SDK is ready before any
 * request. Card data from a read is collected in the shared cardInfo map, which the MAC result
 * later extends and sends again.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;
import com.xgd.yllib.APIProxy;
import com.xgd.yllib.api.ICallBackPosListener;
import com.xgd.yllib.api.RequestXGDPosInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XGDPOS_PayManger extends PayManger {
    /**
     * Volatile so that the unlocked null check in getInstance sees an instance fully published by
     * another thread.
     */
    private static volatile XGDPOS_PayManger instance;
    protected static long startTime;
    private ICallBackPosListener callBackPos;
    private RequestXGDPosInterface posInterface;
    private String deviceName;
    /**
     * Device name the current instance was built for; getInstance compares against it to decide
     * whether to rebuild.
     */
    static String tempRecordDeviceName = "";
    private String tempKsn;
    Map<String, String> cardInfo;
    String strMd5, tradeTime;
    boolean isIC = false;
    String strMoney = "100";
    private boolean isSign = false;
    /**
     * Timeout passed to requestOpenDevice by both connection methods.
     */
    private int intTimeOut = 3000;

    private XGDPOS_PayManger(String recordDeviceName) {
        this.deviceName = recordDeviceName;
        mContext = CustomApplcation.getInstance();
        init();
    }
    public static XGDPOS_PayManger getInstance(String recordDeviceName) {
        // Rebuilds when there is no instance yet or the caller asks for a different device name
        // than the one stored in tempRecordDeviceName.
        if (instance == null || !recordDeviceName.equals(tempRecordDeviceName)) {
            synchronized (XGDPOS_PayManger.class) {
                if (instance != null) {
                    // The previous instance closes its device and uninitializes its SDK before the
                    // replacement initializes its own.
                    instance.destroy();
                }
                tempRecordDeviceName = recordDeviceName;
                instance = new XGDPOS_PayManger(recordDeviceName);
            }
        }
        return instance;
    }
    @Override
    public void init() {
        // Guarded so repeated calls do not fetch a second interface or register a second listener;
        // destroy sets posInterface back to null.
        if (posInterface==null) {
            posInterface = APIProxy.getXGDPosInterface();
            callBackPos = new CallBackPos();
            // The listener is attached before initSDK, so SDK events have a receiver from the
            // start.
            posInterface.setCallBack(callBackPos);
            posInterface.initSDK(mContext);
            printLog("初始新国都设备");
        }
    }
    @Override
    public String getDeviceNames() {
        return deviceName;
    }

    @Override
    public void getSKN() {
        printLog("获取SKN");
        try {
            // The device info arrives later in onReceiveDeviceInfo; only an exception thrown here
            // reports code 10 at once.
            posInterface.requestDeviceInfo(3000);
        } catch (Exception e) {
            callback(10, "获取设备信息异常");
        }
    }

    @Override
    public void getMacPin(Map<String, String> param) {

    }

    @Override
    public void requestPosSignUpYinSheng(Map<String, String> map) {

    }

    @Override
    public void requestPosSignUp(int type, int index, String username, String keyHex, int intTimeOut) {
        printLog("请求签到");
        // The type and index arguments are not used, and the intTimeOut parameter shadows the
        // field; the result arrives in onReceiveSignUp.
        this.posInterface.requestPosSignUp(username, keyHex, intTimeOut);//签到

    }

    @Override
    public void connectionDevice(final Object bluetooth) {
        // Any argument that is not a BluetoothDevice makes this cast throw ClassCastException.
        BluetoothDevice bluetoothDevice = (BluetoothDevice)bluetooth;
        this.tempBlueName = bluetoothDevice.getName();
        // A device with a null or empty name is only logged, and no callback is sent.
        if (tempBlueName != null && tempBlueName.length()>0)
        {
            printLog("蓝牙设备连接");
            // The open request runs on its own thread, so the caller returns at once; success or
            // failure is reported through onReceiveOpenDevice.
            new Thread() {
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        posInterface.requestOpenDevice(0, bluetoothDevice.getAddress(), intTimeOut);
                    }catch (Exception e)
                    {
                        callback(10, "打开设备异常");
                    }
                }
            }.start();
        }
        else
        {
            printLog("没有蓝牙设备，连接失败");
        }
    }
    @Override
    public void autoConnectionDevice(String deviceMacAddress, final String blueAddress) {
        // Only deviceMacAddress is checked for emptiness, but the device opened is the one at
        // blueAddress.
        if (deviceMacAddress != null && deviceMacAddress.length()>0)
        {
            printLog("蓝牙设备连接");
            new Thread() {
                public void run() {
                    printLog("蓝牙设备连接");
                    try {
                        posInterface.requestOpenDevice(0, blueAddress, intTimeOut);
                    }catch (Exception e)
                    {
                        callback(10, "打开设备异常");
                    }
                }
            }.start();
        }
        else
        {
            printLog("没有蓝牙设备，连接失败");
        }
    }

    /**
     * 断开蓝牙设备连接
     */
    @Override
    public void stopConnectionDevice() {
        if (posInterface != null) {
            printLog("请求断开蓝牙设备连接");
            posInterface.requestCloseDevice();
        }
    }
    @Override
    public void cancelswiperCard() {
        if (posInterface != null) {
            printLog("取消刷卡");
            // Cancelling a card read is done by resetting the reader.
            posInterface.requestResetPos();
        }
    }
    @Override
    public void showQRCode(String sn, String money) {

    }
    @Override
    public void destroy() {
        // The device is closed before the SDK is uninitialized; clearing instance makes the next
        // getInstance call build a fresh manager.
        callBackPos = null;
        posInterface.requestCloseDevice();
        posInterface.unInitSDK();
        posInterface = null;
        instance = null;
        printLog("销毁刷卡对象");
    }

    @Override
    public void swiperCard(HashMap<String, String> param) {
        // Kept in strMd5 for onReceiveCardInfo, which reads it when the card data arrives.
        strMd5 = param.get("md5");
        if (deviceConnected) {
            // Twelve-digit local timestamp: two-digit year, then month, day, hour, minute and
            // second.
            String strTime = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
            printLog("启动刷卡");
            try {
                // The money parameter goes through MoneyTools.changeY2F before it is sent; the
                // outcome arrives in onReceiveCardInfo or onReceiveError.
                posInterface.checkCard(0, MoneyTools.changeY2F(param.get("money")), strTime ,(byte) 0x00);
            } catch (Exception e) {
                callback(10, "刷卡异常");
            }
        } else {
            callback(15, mContext.getString(R.string.no_device));
        }
    }
    /**
     * 计算Mac并发送
     */
    public void requestMacDataEnc(String pik, String beforeMD5Data, int type) {
        // The input is MD5-encoded to hex, and that hex is converted to bytes for the device; the
        // MAC result comes back in onReceiveMacDataEnc.
        final String afterMD5Data = Md5.encode(beforeMD5Data);
        printLog("md之后数据：" + afterMD5Data);
        HexAscByteUtil.hexStr2ByteArr(pik);
        posInterface.requestMacDataEnc(HexAscByteUtil.hexStr2ByteArr(afterMD5Data), type);
    }
    /**
     * Receives every asynchronous SDK event and translates it into callback codes and payloads for
     * the PayManger caller.
     */
    class CallBackPos implements ICallBackPosListener {

        @Override
        public void onReceiveOpenDevice(boolean isOpenDeviceOK) {
            if (isOpenDeviceOK) {
                printLog("打开设备成功");
                callback(13, "打开设备成功");
                printLog("SwipeConfig.open_device_ok, 打开设备成功");
            } else {
                printLog("打开设备失败");
                callback(10, "打开设备失败");
            }
        }
        @Override
        public void onScannerResult(BluetoothDevice device) {
        }
        @Override
        public void onReceiveDeviceInfo(String strKsnData, String strPsamData) {
            printLog("安全芯片卡号:" + strKsnData + " 终端号:" + strPsamData);
            // tempKsn takes the value even when it is empty, while the inherited ksn is updated
            // only when a non-empty value came back.
            tempKsn = strKsnData;
            if (TextUtils.isEmpty(tempKsn)) {
                callback(10, "返回设备信息错误");
            } else {
                ksn = strKsnData;
                callback(6, strKsnData);
            }
        }

        @Override
        public void onReceiveSignUp(boolean isSignUpOK) {
            if (isSignUpOK) {
                printLog("签到成功");
                // On success the sign flag is cleared and code 104 is sent; on failure a connected
                // device is disconnected first and code 16 is sent.
                isSign = false;
                callback(104, null);
            } else {
                printLog("签到失败");
                if (isDeviceConnected()) {
                    stopConnectionDevice();
                }
                callback(16, null);
            }
        }

        @Override
        public void onReceiveCardCode(String strCardNo) {
            printLog("获取卡号");
        }

        @Override
        public void onReceiveCardInfo(String strFormatID, String divNo, String strKsnData, String track1,
                                      String track2, String track3, String strPin, String random, String strCardNo,
                                      String validity, String strTrackSevenData, String strEncryptTrack13, String strCardConfig) {
            StringBuffer sb = new StringBuffer();
            sb.append("strFormatID:" + strFormatID + "\n");
            sb.append("安全芯片号：" + divNo + "\n");
            sb.append("终端号：" + strKsnData + "\n");
            sb.append("生成的随机数:" + random + "\n");
            sb.append("刷卡类型:" + strFormatID);
            printLog("onReceiveCardInfo=" + sb.toString());

            // Each card read builds a new map, replacing the previous one; onReceiveMacDataEnc
            // later adds to whichever map was built last.
            cardInfo = new HashMap<String, String>();
            tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

            cardInfo.put("cardNo", strCardNo);
            cardInfo.put("divNo", divNo);
            cardInfo.put("trackMsgOne", track1);
            cardInfo.put("trackMsgTwo", track2);
            cardInfo.put("trackMsgThree", track3);
            // trackMsg carries the same value as trackMsgTwo.
            cardInfo.put("trackMsg", track2);
            cardInfo.put("cardPwd",strPin);
            cardInfo.put("Div_random", random);
            cardInfo.put("transTime", tradeTime);
            cardInfo.put("expiryDate", validity);
            String seq = strEncryptTrack13;
            // Two-character values get a leading zero, so "12" becomes "012"; values of any other
            // length are stored unchanged.
            if (strEncryptTrack13.length() == 2) {
                seq = "0" + strEncryptTrack13;
            }
            cardInfo.put("seq", seq);
            cardInfo.put("icMsg", strCardConfig);
            // Format IDs 01, 02 and 03 set readCardType and isICcard; any other ID leaves both
            // keys out of the map.
            if ("01".equals(strFormatID)) {
                cardInfo.put("readCardType", "track");
                cardInfo.put("isICcard", "No");
            } else if ("02".equals(strFormatID)) {
                cardInfo.put("readCardType", "ic");
                cardInfo.put("isICcard", "Yes");
            } else if ("03".equals(strFormatID)) {
                cardInfo.put("readCardType", "quickPass");
                cardInfo.put("isICcard", "Yes");
            }
            cardInfo.put("diviDevice", deviceName);

            String rand = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
            String md5Before = divNo + track1 + track2 + track3 + strPin + strMd5 + tradeTime + rand;

            printLog("DAY_YU " + "获取磁道信息 onReceiveCardInfo");
            printLog("seimma " + "设备随机数：" + random);
            cardInfo.put("newTransMacFlag", "yes");
            // The map goes out with code 8 right away, before any transMac has been added to it.
            callback(8, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onReceiveError(String strStatus, int nLength, String strMsgInfo) {
            StringBuffer sb = new StringBuffer();
            sb.append("状态码:" + strStatus + "\n");
            sb.append("交易类型:" + nLength + "\n");
            sb.append("交易信息：" + strMsgInfo);
            // Every device error reaches the caller as code 10 with the device's message text; the
            // status and length are only logged.
            callback(10, strMsgInfo);
            printLog("刷卡错误:" + sb.toString() + "--strMsgInfo-->" + strMsgInfo);
        }

        @Override
        public void onReceiveMacDataEnc(String newMacHex, String time) {
            // The MAC is added to the map from the latest card read, and that map is sent again
            // under the same code 8 used for the card data.
            cardInfo.put("transMac", newMacHex);
            cardInfo.put("newTransMacFlag", "yes");
            callback(8, cardInfo);
            printLog("刷卡成功");
        }

        @Override
        public void onReceiveUpdateParam(boolean isUpdateOk) {
            printLog("onReceiveUpdateParam-->" + (isUpdateOk? "更新成功":"更新失败"));
        }

        @Override
        public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity) {
            // Device details are only logged; an exception thrown by any getter is caught and
            // printed, so no callback follows.
            if (entity != null) {
                try {
                    printLog("TwentyOneInfo--> 设备信息：\n" + "设备序列号："
                            + entity.getDeviceSerialNum() + "\n设备类型:"
                            + entity.getDeviceType() + "\n设备模型：" + entity.getDeviceModel()
                            + "\n加密密文：" + entity.getDeviceEncryptNum());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

}
