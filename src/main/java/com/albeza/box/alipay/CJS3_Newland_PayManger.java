/*
 * Drives a Bluetooth card reader through the Newland eptok request interface and turns its
 * asynchronous replies into numeric callback codes on the PayManger base. Requests go out through
 * posInstance, and every answer arrives on the inner CallBackPos registered in init. A card read
 * runs as a chain: swiperCard starts the swipe, then onReceiveCardInfo either fills the card map
 * for a stripe card or starts EMV for chip and contactless cards. For chip cards
 * onReceiveEMVStartResult fills the map; both paths then request a MAC over an MD5 digest, and
 * onReceiveMacDataEnc adds that MAC and passes the map to callback. The fields cardInfo,
 * tradeTime, tempFormatID and strMd5 carry state between these steps.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.newland.eptok.ICallBackPosInteface;
import com.newland.eptok.IRequestPosFunction;
import com.newland.eptok.IRequestPosInteface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CJS3_Newland_PayManger extends PayManger {

	/**
	 * One shared manager at a time; getInstance replaces it whenever a different device name is
	 * requested.
	 */
	private static volatile CJS3_Newland_PayManger instance = null;
	private String deviceName;
	private String strMoney = "100";// 交易的金额
	private IRequestPosInteface posInstance;

	private ICallBackPosInteface callBackPos;
	private Map<String, String> cardInfo;
	private int intTimeOut = 3000;
	private String strMd5;
	private String tempFormatID = "";
	private String tradeTime;

	private static String tempRecordDeviceName = "";

	/**
	 * Asking for A, then B, then A again builds three objects, because only the last name is
	 * remembered. The check runs outside the lock, and a null name throws once an instance exists.
	 */
	public static CJS3_Newland_PayManger getInstance(String deviceName) {
		if (instance == null || ! deviceName.equals(tempRecordDeviceName)) {
			synchronized (CJS3_Newland_PayManger.class) {
				tempRecordDeviceName = deviceName;
				instance = new CJS3_Newland_PayManger(deviceName);
			}
		}
		return instance;
	}
	
	private CJS3_Newland_PayManger(String deviceName) {
		this.deviceName = deviceName;
		// mContext must be set before init, which hands it to IRequestPosFunction.
		mContext = CustomApplcation.getInstance();
		init();
	}
	
	@Override
	public void init() {
		// Creates the reader and registers the callback only once per object; destroy clears
		// posInstance, so a later init would create them again.
		if (posInstance == null) {
			posInstance = new IRequestPosFunction(mContext);
			callBackPos = new CallBackPos();
			posInstance.setCallBack(callBackPos);
			printLog("初始newland设备对象");
		}
	}

	@Override
	public String getDeviceNames() {

		return deviceName;
	}

	/**
	 * 获取Ksn
	 * */
	@Override
	public void getSKN() {
		// Runs on a background thread; the KSN comes back later through onReceiveDeviceInfo.
		new Thread() {
			@Override
			public void run() {
				printLog("获取SKN");
				posInstance.requestDeviceInfo(1, 3000);
			}
		}.start();
	}
	
	@Override
	public void requestPosSignUp(int currentLoopNumber, int fragLimit,
			String downMasterKey, String downWorkKey, int timeOut) {
		posInstance.requestPosSignUp(currentLoopNumber, fragLimit, downMasterKey, downWorkKey, timeOut);
	}

	/**
	 * 连接设备
	 * */
	@Override
	public void connectionDevice(Object o) {
		// The argument must be a BluetoothDevice, or a ClassCastException is thrown; a device with
		// a null or empty name is not opened.
		BluetoothDevice bluetoothdevice = (BluetoothDevice) o;
		String deviceName = bluetoothdevice.getName();
		if(deviceName != null && deviceName.length() > 0){
			printLog("蓝牙设备连接");
			posInstance.requestOpenDevice(1, bluetoothdevice.getAddress(), 3000);
		}
		else
			printLog("没有蓝牙设备，连接失败");
	}
	
	/**
	 * 连接设备
	 * */
	@Override
	public void autoConnectionDevice(String name, final String blueAddress) {
		// Only the name is checked, and blueAddress is passed on unchanged. An exception from the
		// open request is reported with code 10, while the actual open result arrives in
		// onReceiveOpenDevice.
		if(TextUtils.isEmpty(name)){
			printLog("没有蓝牙设备，连接失败");
		}
		else{
			new Thread(){
				@Override
				public void run() {
					printLog("蓝牙设备连接");
					try {
						posInstance.requestOpenDevice(1, blueAddress, 3000);
					} catch (Exception e) {
						callback(10, "打开设备异常");
					}
				}
			}.start();
		}
	}
	

	/**
	 * 断开设备
	 * */
	@Override
	public void stopConnectionDevice() {
		printLog("断开蓝牙设备连接");
		posInstance.requestCloseDevice();
	}

	/**
	 * 取消刷卡
	 * */
	@Override
	public void cancelswiperCard() {
		printLog("取消刷卡");
		posInstance.cancelCheckCard();
	}

	@Override
	public void destroy() {
		// Clearing the static instance makes the next getInstance build a new manager even for the
		// same name; this object's request methods then throw, since posInstance is null.
		callBackPos = null;
		posInstance = null;
		instance = null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(HashMap<String, String> map) {
		// strMd5 is kept for the MAC input and strMoney for emvStart; a missing key leaves null.
		this.strMd5 = map.get("md5");
		this.strMoney = map.get("money");
		byte[] SECTION = StringChange.randomByte(3);
		// deviceConnected is inherited state; without a connection, code 15 is reported and no
		// swipe starts.
		if(deviceConnected){
			posInstance.requestCardSwiper(1, SECTION, map.get("money"), 60);
		}else{
			callback(15, mContext.getString(R.string.no_device));
		}
	}
	
	/**
	 * Hashes the MAC input, turns the random and digest hex strings into bytes and asks the reader
	 * to MAC them; the result comes back in onReceiveMacDataEnc.
	 */
	public void requestMacDataEnc(String randomStr, String strMacData, int timeOut){
		printLog("md之前数据 length="+strMacData.length());
		strMacData = Md5.encode(strMacData);
		printLog("md之后数据："+strMacData);

		byte[] randomByte = HexAscByteUtil.hexStr2ByteArr(randomStr);
		byte[] macByte = HexAscByteUtil.hexStr2ByteArr(strMacData);
		posInstance.requestMacDataEnc(randomByte, macByte, timeOut);
	}
	class CallBackPos implements ICallBackPosInteface {
		
		@Override
		public Context getCurrentContext() {
			return null;
		}

		public void onReceiveEncPin(String value) {
		
		}
		// 获取安全芯片号和终端参数
		public void onReceiveDeviceInfo(String KSN, String TernimalNo) {
			printLog("安全芯片卡号:"+KSN+" 终端号:"+TernimalNo);
			printLog("TY 安全芯片卡号:" + KSN + "\n终端号:" + TernimalNo);
			// ksn is stored in the inherited field before the emptiness check, so an empty value
			// still overwrites it.
			ksn = KSN;
			if(TextUtils.isEmpty(ksn)){
				callback(10, "返回设备信息错误");
			}else{
				callback(6, KSN);
			}
		}

		public void onReceiveEMVOnlineDataProcessResult(String value, String arg1) {		
		}

		@Override
		public void onReceiveError(String value1, int value2, String value3) {
			StringBuffer sb = new StringBuffer();
			sb.append("状态码:" + value1 + "\n");
			sb.append("交易类型:" + value2 + "\n");
			sb.append("交易信息：" + value3);
			// Only the message text reaches the caller, with code 10.
			callback(10, value3);
			printLog("刷卡错误:" + sb.toString());
			printLog("刷卡错误:" + value3);
		}

		// 返回从卡中获取的最重要的信息 - 卡号等信息
		public void onReceiveCardInfo(String formatID, String strDiverNo,
				String StrTernimalNo, String strTrackTwo, String strTrackMsg,
				String strTrack3, String strPin, String strRandomNumber,
				String strCardNo, String strExpiryDate, String strHolderName) {
			StringBuffer sb = new StringBuffer();
			sb.append("strFormatID:\n" + formatID + "\n");
			sb.append("安全芯片号：\n" + strDiverNo + "\n");
			sb.append("终端号：\n" + StrTernimalNo + "\n");
			sb.append("加密的一磁道数据：\n" + strTrackTwo + "\n");
			sb.append("加密的二磁道数据：\n" + strTrackMsg + "\n");
			sb.append("加密的三磁道数据:\n" + strTrack3 + "\n");
			sb.append("加密的pin：\n" + strPin + "\n");
			sb.append("生成的随机数:\n" + strRandomNumber + "\n");
			sb.append("卡号：\n" + strCardNo + "\n");
			sb.append("卡片有效期:\n" + strExpiryDate + "\n");
			sb.append("持卡人姓名:\n" + strHolderName);
			printLog("onReceiveCardInfo=" + formatID);
			// Each read starts a new map, so data from an earlier card is dropped.
			cardInfo =  new HashMap<String, String>();
			tempFormatID = formatID;
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			Calendar c = Calendar.getInstance();
			// tradeTime is twelve digits and is reused by onReceiveEMVStartResult and the MAC
			// input.
			tradeTime = sdf.format(c.getTime());
			// An empty formatID is handled as a stripe card; both trackMsgTwo and trackMsg receive
			// strTrackMsg.
			if(TextUtils.isEmpty(formatID)){
				cardInfo.put("diviDevice", deviceName);
				cardInfo.put("cardNo", strCardNo);
				cardInfo.put("divNo", strDiverNo);
				cardInfo.put("terminalNo", StrTernimalNo);
				cardInfo.put("trackMsgTwo", strTrackMsg);
				cardInfo.put("trackMsg", strTrackMsg);
				cardInfo.put("Div_random", strRandomNumber);
				cardInfo.put("transTime", tradeTime);
				cardInfo.put("expiryDate", strExpiryDate);
				cardInfo.put("isICcard", "No");
				cardInfo.put("readCardType", "track");
				cardInfo.put("cardPwd", strPin);
				// A fourteen-digit timestamp followed by get4Random's output; the same value goes
				// into the map and into the MAC input.
				String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss")+StringChange.get4Random();
				// The order of concatenation defines the MAC input, and any null part becomes the
				// text "null".
				String strMacData = strDiverNo+strTrackTwo+strTrackMsg+strTrack3+strPin+strMd5+tradeTime+mbsSeqNo;
				cardInfo.put("mbsSeqNo", mbsSeqNo);
				requestMacDataEnc(strRandomNumber, strMacData, intTimeOut);	
			}else{
				// Any other non-empty formatID still starts EMV but leaves readCardType unset.
				if("ICCard".equals(formatID)){
					cardInfo.put("readCardType", "ic");
				}else if("RFCard".equals(formatID)){
					cardInfo.put("readCardType", "quickPass");
				}
				// Passes the stored amount and the current date and time; the chip data arrives in
				// onReceiveEMVStartResult.
				posInstance.emvStart(0, 0, strMoney, "0", new SimpleDateFormat("yyyyMMdd").format(c.getTime()),
						new SimpleDateFormat("HHmmss").format(c.getTime()),
						true, formatID, 60);
			}
		}

		/**
		 * 函数返回刷卡的错误代码
		 */
		public void onReceiveCardCode(String strCheckCode) {
		}

		/**
		 * 函数返回打开设备连接的结果
		 */
		public void onReceiveOpenDevice(boolean result) {
			if (result) {
				printLog("打开设备成功");
				callback(13, "打开设备成功");
			} else {
				printLog("打开设备失败");
				callback(10, "打开设备失败");
			}
		}

		/**
		 * 函数返回执行关闭连接的结果
		 */
		@Override
		public void onReceiveCloseDevice(boolean result) {
		}

		@Override
		public void onReceiveEMVStartResult(String value1, String value2,
				String value3, String value4, String value5, String value6,
				String value7, String value8, String value9) {
			StringBuffer sb = new StringBuffer();
			sb.append("安全芯片号:\n" + value1 + "\n");
			sb.append("终端号：\n" + value2 + "\n");
			sb.append("等效二磁道加密数据:\n" + "***" + "\n");
			sb.append("加密的pin:\n" + "***" + "\n");
			sb.append("生成的随机数:\n" + value5 + "\n");
			sb.append("卡号明文:\n" + "***" + "\n");
			sb.append("卡片序列号:\n" + value7 + "\n");
			sb.append("55域数据:\n" + value8);
			printLog("onReceiveEMVStartResult=" + sb.toString());
			String expiryDate = null;
			// Keeps the first four characters of value9 as the expiry date; a shorter or empty
			// value leaves it null.
			if(!TextUtils.isEmpty(value9) && value9.length() >= 4){
				expiryDate = value9.substring(0,4);
			}
			// Keeps the time set when the card was read and only creates a new one if none exists.
			if(TextUtils.isEmpty(tradeTime)){
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				Calendar c = Calendar.getInstance();
				tradeTime = sdf.format(c.getTime());
			}
			// Covers an EMV result that arrives without a preceding card-info callback.
			if(cardInfo == null)
				cardInfo =  new HashMap<String, String>();
			cardInfo.put("cardNo", value6);
			cardInfo.put("divNo", value1);
			cardInfo.put("terminalNo", value2);
			cardInfo.put("trackMsgTwo", value3);
			cardInfo.put("trackMsg", value3);
			cardInfo.put("Div_random", value5);
			String seq = value7;
			// A two-character sequence is padded to three, so "01" becomes "001"; other lengths
			// pass unchanged, and a null value7 throws.
			if(value7.length() == 2){
				seq = "0" + value7;
			}
			cardInfo.put("seq", seq);
			cardInfo.put("icMsg", value8);
			// The card type comes from the formatID saved in onReceiveCardInfo, not from this
			// callback.
			if(TextUtils.isEmpty(tempFormatID)){
				cardInfo.put("isICcard", "No");
				cardInfo.put("readCardType", "track");
			}else{
				cardInfo.put("isICcard", "Yes");
				if("ICCard".equals(tempFormatID)){
					cardInfo.put("readCardType", "ic");
				}else if("RFCard".equals(tempFormatID)){
					cardInfo.put("readCardType", "quickPass");
				}
			}
			cardInfo.put("diviDevice", deviceName);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("cardPwd", value4);
			cardInfo.put("expiryDate", expiryDate);
			String mbsSeqNo = TimeUtil.getCurrentTime("yyyyMMddHHmmss")+StringChange.get4Random();
			// Unlike the stripe path, this input has no third track and uses value3 as the track
			// data.
			String strMacData = value1+value3+value4+strMd5+tradeTime+mbsSeqNo;
			cardInfo.put("mbsSeqNo", mbsSeqNo);
			requestMacDataEnc(value5, strMacData, intTimeOut);	
		}

		@Override
		public void onReceiveMacDataEnc(String value1, String value2) {
			// Requires cardInfo built by an earlier card callback; the MAC is added to it before
			// the whole map is reported with code 8.
			cardInfo.put("transMac", value1);
			cardInfo.put("newTransMacFlag", "yes");
			callback(8, cardInfo);
			printLog("刷卡成功");
		}

		@Override
		public void onReceiveCancelResult(boolean arg0) {
		}

		@Override
		public void onReceiveGenerateQRCode(boolean arg0) {
		}

		@Override
		public void onReceivePrintOver(boolean arg0) {
		}

		
		@Override
		public void onReceiveSignUp(boolean getRst) {
			// The sign-up result maps to code 104 or 16, with no payload.
			if(getRst){
				printLog("签到成功");
				callback(104, null);
			}else{
				printLog("签到失败");
				callback(16, null);
			}
		}
	}

	@Override
	public void showQRCode(String qrCode, String strTransAmt) {
	}

	@Override
	public void getMacPin(Map<String, String> map) {
	}

	@Override
	public void requestPosSignUpYinSheng(Map<String, String> map) {
	}
}
