/*
 * Drives a card reader through two SDK request objects, posInstance and posInstanceYS, and turns
 * their asynchronous answers into callback codes and a card-data map for the PayManger caller.
 * swiperCard reads device_type to pick the path. The matching inner callback class then fills the
 * shared cardInfo map and builds a MAC input string from the card fields. The MAC result adds the
 * MAC to the map and delivers it with code 8. Fields set in swiperCard (strMd5, strMoney, amount,
 * merchantNo) are read later by the callbacks, so swiperCard must run before any card callback.
 * tradeTime and tempFormatID carry state from a card-info callback into the EMV result that
 * follows it.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.YS.ysepay.mpos.ICallBackPosIntefaceYS;
import com.YS.ysepay.mpos.IRequestPosFunctionYS;
import com.YS.ysepay.mpos.IRequestPosIntefaceYS;
import com.newland.eptok.ICallBackPosInteface;
import com.newland.eptok.IRequestPosFunction;
import com.newland.eptok.IRequestPosInteface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One instance exists per device name. The request objects live as long as this instance and
 * report to the inner callback classes.
 */
public class YLST_Newland_PayManger extends PayManger {
	// 单例实体
	private static volatile YLST_Newland_PayManger instance = null;
	// 设备名
	private String deviceName;
	// 设备请求实体
	private IRequestPosInteface posInstance;
	/**
	 * Second request object; swiperCard uses it only when device_type is "YS".
	 */
	private IRequestPosIntefaceYS posInstanceYS;
	// 回调实体
	private ICallBackPosInteface callBackPos;
	private ICallBackPosIntefaceYS callBackPosYS;
	// 保存刷卡信息
	private Map<String, String> cardInfo;
	// 数据验证标志
	private String strMd5;
	// 金额
	private String strMoney = "0";
	// TimeOut
	private int intTimeOut = 3000;
	// 记录的设备名
	private static String tempRecordDeviceName = "";
	/**
	 * Format ID from the last onReceiveCardInfo. onReceiveEMVStartResult reads it to set isICcard
	 * and readCardType, and an empty value means a magnetic-track read.
	 */
	private String tempFormatID = "";
	/**
	 * Time in yyMMddHHmmss, set when a card is read and reused as part of the MAC input.
	 */
	private String tradeTime;
	/**
	 * merchantNo is set only on the YS path. amount copies the money value and feeds the YS
	 * emvStart calls and the YS MAC amount field.
	 */
	String merchantNo, amount;

	/**
	 * Uses the application context rather than a caller's, and creates the request objects right
	 * away through init.
	 */
	private YLST_Newland_PayManger(String deviceNames) {
		deviceName = deviceNames;
		mContext = CustomApplcation.getInstance();
		init();
	}

	/**
	 * Builds a new instance whenever the name differs from the last recorded one, so a call with
	 * "ME32" after another name replaces the cached object, while the same name returns it again.
	 * Once an instance exists, deviceNames must not be null, because equals is called on it.
	 */
	public static YLST_Newland_PayManger getInstance(String deviceNames) {
		if (instance == null || !deviceNames.equals(tempRecordDeviceName)) {
			synchronized (YLST_Newland_PayManger.class) {
				tempRecordDeviceName = deviceNames;
				instance = new YLST_Newland_PayManger(deviceNames);
			}
		}
		return instance;
	}

	@Override
	public String getDeviceNames() {
		// Only the exact name "ME32" is returned as is. Any other name, null included, reports the
		// fixed fallback name.
		if (TextUtils.equals(deviceName, "ME32")) {
			return deviceName;
		} else {
			return "NEW_LAND_ME30";
		}
	}

	@Override
	public void init() {
		// The null check keeps repeated init calls from rebuilding anything. Both request objects
		// are created and bound to their callbacks together, so posInstanceYS exists whenever
		// posInstance does.
		if (null == posInstance) {
			posInstance = new IRequestPosFunction(mContext);
			callBackPos = new CallBackPos();
			posInstance.setCallBack(callBackPos);
			posInstanceYS = new IRequestPosFunctionYS(mContext);
			callBackPosYS = new CallBackPosYS();
			posInstanceYS.setCallBack(callBackPosYS);
			printLog("初始newland设备对象");
		}
	}

	@Override
	public void getSKN() {
		// The request runs on a new thread with a 3000 ms timeout. Its answer arrives at
		// onReceiveDeviceInfo, which stores ksn.
		new Thread() {
			@Override
			public void run() {
				printLog("获取SKN");
				posInstance.requestDeviceInfo(1, 3000);
			}
		}.start();
	}

	@Override
	public void connectionDevice(Object o) {
		// The argument must be a BluetoothDevice or the cast throws. A device with an empty name
		// stops here without any callback. The open result arrives at onReceiveOpenDevice.
		BluetoothDevice bluDevice = (BluetoothDevice) o;
		tempBlueName = bluDevice.getName();
		if (TextUtils.isEmpty(tempBlueName)) {
			printLog("没有蓝牙设备，连接失败");
			return;
		}
		printLog("蓝牙设备连接");
		posInstance.requestOpenDevice(1, bluDevice.getAddress(), 3000);
	}

	@Override
	public void autoConnectionDevice(String blueName, String deviceAddress) {
		// Only the name is checked; the address is handed to the SDK as given.
		if (TextUtils.isEmpty(blueName)) {
			printLog("没有蓝牙设备，连接失败");
			return;
		}
		printLog("蓝牙设备连接");
		posInstance.requestOpenDevice(1, deviceAddress, 3000);
	}

	@Override
	public void stopConnectionDevice() {
		printLog("断开蓝牙设备连接");
		posInstance.requestCloseDevice();
	}

	@Override
	public void cancelswiperCard() {
		printLog("取消刷卡");
		posInstance.cancelCheckCard();
	}

	@Override
	public void getMacPin(Map<String, String> getMac) {

	}

	@Override
	public void destroy() {
		// Clearing instance makes the next getInstance call build a fresh object, which creates
		// new request objects through init.
		callBackPos = null;
		posInstance = null;
		instance = null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(HashMap<String, String> getCard) {
		// The md5 and money values are kept for the MAC input and the EMV amount built in later
		// callbacks. A missing key leaves them null.
		strMd5 = getCard.get("md5");
		strMoney = getCard.get("money");
		amount = getCard.get("money");
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
		String strTime = df.format(new Date());

		// Three random bytes serve as the random value for the posInstance read request.
		byte[] byteRandom = StringChange.randomByte(3);
		try {
			// A "YS" device_type reads through posInstanceYS with a fixed 8-byte value and a
			// 60-second timeout and records merchantNo. Any other value uses posInstance with a
			// 30-second timeout. An exception thrown by either request is reported as code 10.
			if (TextUtils.equals("YS", getCard.get("device_type"))) {
				merchantNo = getCard.get("YSmerchantNo");
				posInstanceYS.requestCardSwiper(1, new byte[]{0x01, 0x02, 0x03, 0x04, 0x01, 0x02, 0x03, 0x04}, strMoney, 60, null);
			} else {
				posInstance.requestCardSwiper(1, byteRandom, strMoney, 30);
			}
		} catch (Exception e) {
			callback(10, "刷卡异常");
		}
	}

	@Override
	public void showQRCode(String type, String strMsg) {
		// Shows strMsg as a QR code with a 60-second timeout. The result arrives at
		// onReceiveGenerateQRCode.
		posInstance.generateQRCode(60, strMsg);// 显示二维码
	}

	/**
	 * 
	 * @Description:请求pos签到
	 * @return void 返回类型
	 * @param intPosType
	 * @param intKeyIndex
	 * @param strChipCode
	 * @param strEncData
	 * @param intTimeOut
	 */
	@Override
	public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
		printLog("请求签到");
		// The answer arrives at CallBackPos.onReceiveSignUp, which reports 104 on success and 16
		// on failure.
		posInstance.requestPosSignUp(intPosType, intKeyIndex, strChipCode, strEncData, intTimeOut);
	}
	@Override
	public void requestPosSignUpYinSheng(Map<String, String> autoSigni) {
		// Each numeric key must be present and parse as an int, or Integer.parseInt throws here
		// before any request is sent. The answer arrives at CallBackPosYS.onReceiveSignUp.
		int intPosType = Integer.parseInt(autoSigni.get("intPosType"));
		int intKeyIndex = Integer.parseInt(autoSigni.get("intKeyIndex"));
		int intTimeOut = Integer.parseInt(autoSigni.get("intTimeOut"));
		posInstanceYS.requestPosSignUp(intPosType, intKeyIndex, autoSigni.get("strChipCode"), autoSigni.get("strEncData"), intTimeOut);
	}
	/**
	 * 
	 * @Description:获取mac校验
	 * @param strMacData
	 *            数据源
	 * @return void 返回类型
	 */
	public void requestMacDataEnc(String strKey, String strMacData, int timeout) {
		printLog("md之前数据 length=" + strMacData.length());
		// The data is replaced by its Md5.encode digest, and that digest is then read as a hex
		// string. strKey is the TDK from the card read and becomes the MAC key. The answer arrives
		// at CallBackPos.onReceiveMacDataEnc.
		strMacData = Md5.encode(strMacData);
		printLog("md之后数据：" + strMacData);
		byte[] key = HexAscByteUtil.hexStr2ByteArr(strKey);
		byte[] data = HexAscByteUtil.hexStr2ByteArr(strMacData);
		posInstance.requestMacDataEnc(key, data, timeout);
	}

	/**
	 * 
	 * @Description:获取mac校验
	 * @param strMacData
	 *            数据源
	 * @return void 返回类型
	 */
	public void requestYSMacDataEnc(String strMacData, int timeout) {
		printLog("requestYSMacDataEnc 数据 length=" + strMacData.trim().length());
		// Unlike requestMacDataEnc, there is no digest and no key here. The trimmed text is
		// converted to hex, then to bytes, and the answer arrives at
		// CallBackPosYS.onReceiveMacDataEnc.
		String hexString = DeviceUtil.convertStringToHex(strMacData.trim());
		printLog("requestYSMacDataEnc convertStringToHex 后数据 length=" + hexString.length());
		byte[] data = HexAscByteUtil.hexStr2ByteArr(hexString);
		posInstanceYS.requestMacDataEnc(data, timeout);
	}

	/**
	 * Receives posInstance results. Card reads end in requestMacDataEnc, whose answer completes
	 * cardInfo.
	 */
	class CallBackPos implements ICallBackPosInteface {

		@Override
		public void onReceiveCardCode(String cardCode) {

		}

		/**
		 * 
		 * @Description:签到回调
		 * @param bolOperSucc
		 *            true：成功
		 * @return void 返回类型
		 */
		@Override
		public void onReceiveSignUp(boolean bolOperSucc) {
			if (bolOperSucc) {
				printLog("签到成功");
				callback(104, null);
			} else {
				printLog("签到失败");
				callback(16, null);
			}
		}

		/**
		 * onReceiveCardInfo 刷卡回调
		 * 
		 * @param: @param
		 *             strFormatID 磁道格式
		 * @param: @param
		 *             strKSN 安全计数器+设备唯一号
		 * @param: @param
		 *             strPosID 终端号
		 * @param: @param
		 *             strEncTrack1 加密后的一磁道信息
		 * @param: @param
		 *             strEncTrack2 加密后的二磁道信息
		 * @param: @param
		 *             strEncTrack3 加密后的三磁道信息
		 * @param: @param
		 *             strRandomNumber 加密后的密码信息
		 * @param: @param
		 *             strTDK 随机数
		 * @param: @param
		 *             strCardNo 卡号
		 * @param: @param
		 *             strExpiryDate 卡有效期
		 * @param: @param
		 *             strCardholderName 持卡人姓名
		 * @return void 返回类型
		 */
		@Override
		public void onReceiveCardInfo(String strFormatID, String strKSN, String strPosID, String strEncTrack1, String strEncTrack2,
                                      String strEncTrack3, String strRandomNumber, String strTDK, String strCardNo, String strExpiryDate, String strCardholderName) {
			// Each read starts a new cardInfo map, so fields from an earlier transaction are
			// dropped.
			String result = "安全芯片序列号：" + strKSN + "\n终端        号:" + strPosID + "\n";
			printLog("onReceiveCardInfo=" + result.toString());
			cardInfo = new HashMap<String, String>();
			tempFormatID = strFormatID;
			Calendar cl = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
			tradeTime = sf.format(cl.getTime());
			/**
			 * 判断读取的那种类型的卡
			 */
			if (TextUtils.isEmpty(strFormatID)) {
				// 磁道
				cardInfo.put("diviDevice", deviceName);
				// An empty format ID means a magnetic-track read. Track 2 is stored under both
				// trackMsgTwo and trackMsg, and the map goes straight to MAC computation.
				cardInfo.put("cardNo", strCardNo);
				cardInfo.put("divNo", strKSN);
				cardInfo.put("terminalNo", strPosID);
				cardInfo.put("trackMsgTwo", strEncTrack2);
				cardInfo.put("trackMsg", strEncTrack2);
				cardInfo.put("Div_random", strTDK);
				cardInfo.put("transTime", tradeTime);
				cardInfo.put("expiryDate", strExpiryDate);
				cardInfo.put("isICcard", "No");
				cardInfo.put("readCardType", "track");
				cardInfo.put("cardPwd", strRandomNumber);

				// rand is a yyyyMMddHHmmss timestamp followed by StringChange.get4Random(). It is
				// stored as mbsSeqNo and also appended to the MAC input, which concatenates KSN,
				// the three tracks, the PIN block, md5, tradeTime and rand in that order.
				String rand = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
				String dataTwoEnc = strKSN + strEncTrack1 + strEncTrack2 + strEncTrack3 + strRandomNumber + strMd5 + tradeTime + rand;
				cardInfo.put("mbsSeqNo", rand);
				requestMacDataEnc(strTDK, dataTwoEnc, intTimeOut);
			} else {
				// Chip and contactless reads set only readCardType here; any other non-empty
				// format ID leaves it unset. emvStart gets the date as yyyyMMdd and the time as
				// HHmmss from the same Calendar, and onReceiveEMVStartResult fills in the rest of
				// the map.
				if ("ICCard".equals(strFormatID)) {
					cardInfo.put("readCardType", "ic");
				} else if ("RFCard".equals(strFormatID)) {
					cardInfo.put("readCardType", "quickPass");
				}

				posInstance.emvStart(0, 0, strMoney, "0", new SimpleDateFormat("yyyyMMdd").format(cl.getTime()),
						new SimpleDateFormat("HHmmss").format(cl.getTime()), true, strFormatID, 60);

			}
		}

		/**
		 * 
		 * 
		 * onReceiveError 刷卡失败回调
		 * 
		 * @Title: onReceiveError
		 * @param: @param
		 *             strResultCode 状态码
		 * @param: @param
		 *             strTransactionType 交易类型
		 * @param: @param
		 *             strContent 交易信息
		 * @return void 返回类型
		 */
		@Override
		public void onReceiveError(String strResultCode, int strTransactionType, String strContent) {
			String result = "状态码:" + strResultCode + "\n" + "交易类型:" + strTransactionType + "\n" + "交易信息：" + strContent;
			// The SDK's content text is passed on with code 10.
			callback(10, strContent);
			printLog("刷卡错误:" + result.toString());
			printLog("刷卡错误:" + strContent);

		}

		/**
		 * 
		 * onReceiveMacDataEnc 计算mac回调
		 * 
		 * @Title: onReceiveMacDataEnc
		 * @param: @param
		 *             MacData 计算后的mac
		 * @param: @param
		 *             mbsSeqNo 交易编号
		 * @return void 返回类型
		 */
		@Override
		public void onReceiveMacDataEnc(String strMacData, String mbsSeqNo) {
			// cardInfo must already have been built by a card callback before this runs. The map
			// is delivered with code 8 once the MAC is added.
			cardInfo.put("transMac", strMacData);
			cardInfo.put("newTransMacFlag", "yes");
			callback(8, cardInfo);
			printLog("刷卡成功");
		}

		/**
		 * 
		 * onReceiveOpenDevice 打开设备回调
		 * 
		 * @Title: onReceiveOpenDevice
		 * @Description: 传递参数：打开设备是否成功
		 * @return void 返回类型
		 */
		@Override
		public void onReceiveOpenDevice(boolean iResut) {
			// Success reports code 13 and failure reports code 10, each with a message.
			if (iResut) {
				printLog("打开设备成功");
				callback(13, "打开设备成功");
			} else {
				printLog("打开设备失败");
				callback(10, "打开设备失败");
			}
		}

		/**
		 * 
		 * onReceiveCloseDevice 关闭设备回调
		 * 
		 * @Title: onReceiveCloseDevice
		 * @param: @param
		 *             bConnect 是否连接
		 * @return void 返回类型
		 */
		@Override
		public void onReceiveCloseDevice(boolean bConnect) {

		}

		@Override
		public void onReceiveEncPin(String strEncPin) {

		}

		@Override
		public void onReceiveGenerateQRCode(boolean bResult) {
			if (bResult) {
				printLog("二维码显示成功");
				callback(13, "二维码显示成功");
			} else {
				printLog("二维码显示失败");
				callback(10, "二维码显示失败");
			}

		}

		@Override
		public void onReceivePrintOver(boolean printOver) {

		}

		@Override
		public void onReceiveDeviceInfo(String strKsn, String strDeviceSN) {
			printLog("安全芯片卡号:" + strKsn + " 终端号:" + strDeviceSN);
			printLog("newland 安全芯片卡号:" + strKsn + "\n终端号:" + strDeviceSN);
			// An empty KSN reports code 10. Otherwise the value goes into the inherited ksn field,
			// which getKsn later returns for the YS card maps.
			if (TextUtils.isEmpty(strKsn)) {
				callback(10, "返回设备信息错误");
			} else {
				ksn = strKsn;
				callback(6, strKsn);
			}
		}

		@Override
		public void onReceiveCancelResult(boolean cancelResult) {

		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String result, String data) {

		}

		@Override
		public Context getCurrentContext() {
			return null;
		}

		@Override
		public void onReceiveEMVStartResult(String strKSN, String strPosID, String strEnc2, String strPwd, String strTdk, String strCardNo, String strSeq, String strIcMsg, String strExpiryDate) {
			String result = "安全芯片号:\n" + strKSN + "\n" + "终端号：\n" + strPosID + "\n" + "等效二磁道加密数据:\n" + strEnc2 + "\n" + "加密的pin:\n"
					+ strPwd + "\n" + "生成的随机数:\n" + strTdk + "\n" + "卡号明文:\n" + strCardNo + "\n" + "卡片序列号:\n" + strSeq + "\n" + "55域数据:\n" + strIcMsg;
			printLog("onReceiveEMVStartResult 终端号:" + strPosID);

			// Only the first four characters are kept, and only when there are at least four. A
			// null or shorter value stores null under expiryDate.
			String strExpiryDateSub = null;
			if(!TextUtils.isEmpty(strExpiryDate) && strExpiryDate.length()>=4){
				strExpiryDateSub = strExpiryDate.substring(0, 4);
			}

			// If no card-info callback set tradeTime, the current time is used instead.
			if (TextUtils.isEmpty(tradeTime)) {
				Calendar cl = Calendar.getInstance();
				SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
				tradeTime = sf.format(cl.getTime());
			}

			// Creates the map if an EMV result arrives without a preceding onReceiveCardInfo.
			if (cardInfo == null) {
				cardInfo = new HashMap<String, String>();
			}
			cardInfo.put("cardNo", strCardNo);
			cardInfo.put("divNo", strKSN);
			cardInfo.put("terminalNo", strPosID);
			cardInfo.put("trackMsgTwo", strEnc2);
			cardInfo.put("trackMsg", strEnc2);
			cardInfo.put("Div_random", strTdk);
			// A 2-character sequence number gets a leading zero, so "01" becomes "001". Other
			// lengths pass unchanged, and a null strSeq throws.
			if (strSeq.length()==2) {
				strSeq = "0" + strSeq;
			}
			cardInfo.put("seq", strSeq);
			cardInfo.put("icMsg", strIcMsg);
			// tempFormatID comes from the last onReceiveCardInfo. A non-empty ID other than ICCard
			// or RFCard marks the card as IC without setting readCardType.
			if(TextUtils.isEmpty(tempFormatID)){
				cardInfo.put("isICcard", "No");
				cardInfo.put("readCardType", "track");//磁道
			}else{
				cardInfo.put("isICcard", "Yes");
				if ("ICCard".equals(tempFormatID)) {
					cardInfo.put("readCardType", "ic");
				} else if ("RFCard".equals(tempFormatID)) {
					cardInfo.put("readCardType", "quickPass");
				}
			}
			cardInfo.put("diviDevice", deviceName);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("cardPwd", strPwd);
			cardInfo.put("expiryDate", strExpiryDateSub);
			String rand = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
			// The EMV MAC input differs from the track path: KSN, equivalent track 2, PIN block,
			// md5, tradeTime and rand, with the TDK as the key.
			String dataTwoEnc = strKSN + strEnc2 + strPwd + strMd5 + tradeTime + rand;
			cardInfo.put("mbsSeqNo", rand);
			requestMacDataEnc(strTdk, dataTwoEnc, intTimeOut);
		}
	}

	/**
	 * Receives posInstanceYS results. Card maps use getKsn() for divNo and "TY" for diviDevice,
	 * and MAC input fields each pass through DeviceUtil.formateString.
	 */
	class CallBackPosYS implements ICallBackPosIntefaceYS {

		@Override
		public void onReceiveSignUp(boolean b) {
			if (b) {
				printLog("签到成功");
				callback(104, null);
			} else {
				printLog("签到失败");
				callback(16, null);
			}
		}

		@Override
		public void onReceiveOpenDevice(boolean b) {

		}

		@Override
		public void onReceiveCardCode(String s) {

		}

		@Override
		public void onReceiveDeviceInfo(String s, String s1) {

		}

		@Override
		public void onReceiveDeviceTrace(String s) {

		}

		@Override
		public void onReceiveEmvUpdateParam(boolean b) {

		}

		@Override
		public void onReceiveCardInfo(String strFormatID, String strKSN, String terminalNo, String strEncData1, String strEncData2, String strEncData3, String strEnPassword,String strRandomNum, String strCardNo, String strExpireDate, String strCardholderName, String mbsSeqNo, String mac) {

			// IC卡和闪付卡先进入EMV流程
			if("ICCard".equals(strFormatID)){
				// The local tradeTime hides the field, so the field is not updated here. The
				// yyMMddHHmmss string is split at index 6 into a yyMMdd date and an HHmmss time
				// for emvStart.
				SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
				String tradeTime = df.format(new Date());
				posInstanceYS.emvStart(1, 0, amount, "0",tradeTime.substring(0, 6), tradeTime.substring(6), true, 60);
				return;
			}
			if("RFCard".equals(strFormatID)){
				// Contactless cards go to NOContactStart with the stored amount and fixed
				// arguments. The card data then arrives through a later callback.
				posInstanceYS.NOContactStart(1, "123456", "123", "", amount, 60);
				return;
			}

			StringBuffer buffer = new StringBuffer();

			buffer.append("strFormatID:\n"+strFormatID+"\n");
			buffer.append("安全芯片号："+"\n"+strKSN+ "\n");
			buffer.append("终端号："+"\n"+terminalNo+"\n");
			buffer.append("加密的一磁道数据："+"\n"+strEncData1+"\n");
			buffer.append("加密的二磁道数据："+"\n"+strEncData2+"\n");
			buffer.append("加密的三磁道数据:"+"\n"+strEncData3+"\n");
			buffer.append("加密的pin："+"\n"+strEnPassword+"\n");
			buffer.append("TDK："+"\n"+strRandomNum+"\n");
			buffer.append("凭证号："+"\n"+mbsSeqNo+"\n");
			buffer.append("mac：" +"\n"+mac+"\n");
			buffer.append("卡号："+"\n"+strCardNo+"\n");
			buffer.append("卡片有效期:"+"\n"+strExpireDate+"\n");
			buffer.append("持卡人姓名:"+"\n"+strCardholderName);
			printLog("onReceiveCardInfo=" + strFormatID);

			// Only magnetic-track reads reach this point. The map is rebuilt and ysSerialNo holds
			// the SDK's mbsSeqNo.
			cardInfo = new HashMap<String, String>();
			Calendar cl = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
			tradeTime = sf.format(cl.getTime());
			cardInfo.put("cardNo", strCardNo);
			cardInfo.put("divNo", getKsn());
			cardInfo.put("trackMsgOne", strEncData1);
			cardInfo.put("trackMsgTwo", strEncData2);
			cardInfo.put("trackMsgThree", strEncData3);
			cardInfo.put("cardPwd", strEnPassword);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("expiryDate", strExpireDate);
			cardInfo.put("Div_random", strRandomNum);
			cardInfo.put("ysSerialNo", mbsSeqNo);
			cardInfo.put("isICcard", "No");
			cardInfo.put("readCardType", "track");//磁道
			cardInfo.put("diviDevice", "TY");
			String rand = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();

			// The MAC input is, in order: card number, the amount after MoneyTools.changeY2F and
			// DeviceUtil.getFormatMoney, serial number, track 2, terminal, merchantNo, and
			// optionally the PIN block.
			StringBuffer data=new StringBuffer();
			data.append(DeviceUtil.formateString(strCardNo));
			data.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			data.append(DeviceUtil.formateString(mbsSeqNo));
			data.append(DeviceUtil.formateString(strEncData2));
			data.append(DeviceUtil.formateString(terminalNo));
			data.append(DeviceUtil.formateString(merchantNo));
			// The PIN block is appended only when it does not equal sixteen F characters, ignoring
			// case. A null strEnPassword throws.
			if(!TextUtils.equals(strEnPassword.toUpperCase(), "FFFFFFFFFFFFFFFF")){
				data.append(DeviceUtil.formateString(strEnPassword));
			}

			LogUtils.d("组装MAC数据 length="+data.length());
			requestYSMacDataEnc(data.toString(), intTimeOut);

		}

		@Override
		public void onReceiveError(String strResultCode, int strTransactionType, String strContent) {
			String result = "状态码:" + strResultCode + "\n" + "交易类型:" + strTransactionType + "\n" + "交易信息：" + strContent;
			callback(10, strContent);
			printLog("刷卡错误:" + result.toString());
			printLog("刷卡错误:" + strContent);

		}

		@Override
		public void onReceiveMacDataEnc(String strMacData) {

			// Without a card map, the MAC cannot be attached and code 10 is reported. Otherwise
			// the upper-cased MAC goes under ysMac and the map is delivered with code 8.
			if(null != cardInfo){
				cardInfo.put("ysMac", strMacData.toUpperCase());
				cardInfo.put("newTransMacFlag", "yes");
				callback(8, cardInfo);
				printLog("刷卡成功");
			}else{
				callback(10, "计算MAC错误");
			}

		}

		@Override
		public void onReceiveFileOperSucc(int s) {

		}

		@Override
		public void onReceiveDeviceSN(String s, String s1, boolean b, String s2, String s3, String s4) {

		}

		@Override
		public void onRequestShowCashResult() {

		}

		@Override
		public void onGetProgressMessage(String s) {

		}

		@Override
		public void onReceiveEMVStartResult(String strKSN, String strPosID, String strEnc2, String strPwd, String strTdk, String strCardNo, String strExpiryDate, String strSeq, String strIcMsg, String strCode, String strMac) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("安全芯片号："+"\n"+strKSN+ "\n");
			buffer.append("终端号："+"\n"+strPosID+"\n");
			buffer.append("加密的二磁道数据："+"\n"+strEnc2+"\n");
			buffer.append("加密的pin："+"\n"+strPwd+"\n");
			buffer.append("TDK："+"\n"+strTdk+"\n");
			buffer.append("凭证号："+"\n"+strCode+"\n");
			buffer.append("mac：" +"\n"+strMac+"\n");
			buffer.append("卡号："+"\n"+strCardNo+"\n");
			buffer.append("卡片有效期:"+"\n"+strExpiryDate+"\n");
			buffer.append("卡片序列号:"+"\n"+strSeq+"\n");
			buffer.append("55yu:"+"\n"+strIcMsg);
			printLog("onReceiveCardInfo 终端号:" + strPosID);

			// The map is rebuilt for a chip read. The MAC input adds the card sequence number
			// after the serial number, and the IC data is always the last field, preceded by the
			// PIN block unless it is sixteen F characters.
			cardInfo = new HashMap<String, String>();
			Calendar cl = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
			tradeTime = sf.format(cl.getTime());
			cardInfo.put("cardNo", strCardNo);
			cardInfo.put("divNo", getKsn());
			cardInfo.put("trackMsgTwo", strEnc2);
			cardInfo.put("cardPwd", strPwd);
			//卡片序列号
			if (strSeq.length()==2) {
				strSeq = "0" + strSeq;
			}
			cardInfo.put("seq", strSeq);
			cardInfo.put("icMsg", strIcMsg);
			cardInfo.put("Div_random", strTdk);
			cardInfo.put("ysSerialNo", strCode);
			cardInfo.put("isICcard", "Yes");
			cardInfo.put("readCardType", "ic");
			cardInfo.put("diviDevice", "TY");

			StringBuffer data=new StringBuffer();
			data.append(DeviceUtil.formateString(strCardNo));
			data.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			data.append(DeviceUtil.formateString(strCode));
			data.append(DeviceUtil.formateString(strSeq));
			data.append(DeviceUtil.formateString(strEnc2));
			data.append(DeviceUtil.formateString(strPosID));
			data.append(DeviceUtil.formateString(merchantNo));
			if(TextUtils.equals(strPwd.toUpperCase(), "FFFFFFFFFFFFFFFF")){
				data.append(DeviceUtil.formateString(strIcMsg));
			}else{
				data.append(DeviceUtil.formateString(strPwd));
				data.append(DeviceUtil.formateString(strIcMsg));
			}

			LogUtils.d("组装MAC数据 length="+data.length());
			requestYSMacDataEnc(data.toString(), intTimeOut);
		}

		@Override
		public void onReceiveRFCardResult(String strKSN, String strPosID, String strEnc2, String strPwd, String strTdk, String strCardNo, String strExpiryDate, String strSeq, String strIcMsg, String strCode, String strMac) {
			// Same handling as the YS EMV result, except readCardType is quickPass.
			cardInfo = new HashMap<String, String>();
			Calendar cl = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
			tradeTime = sf.format(cl.getTime());
			cardInfo.put("cardNo", strCardNo);
			cardInfo.put("divNo", getKsn());
			cardInfo.put("trackMsgTwo", strEnc2);
			cardInfo.put("cardPwd", strPwd);
			if (strSeq.length()==2) {
				strSeq = "0" + strSeq;
			}
			cardInfo.put("seq", strSeq);
			cardInfo.put("icMsg", strIcMsg);
			cardInfo.put("Div_random", strTdk);
			cardInfo.put("ysSerialNo", strCode);
			cardInfo.put("isICcard", "Yes");
			cardInfo.put("readCardType", "quickPass");
			cardInfo.put("diviDevice", "TY");
			StringBuffer data=new StringBuffer();
			data.append(DeviceUtil.formateString(strCardNo));
			data.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			data.append(DeviceUtil.formateString(strCode));
			data.append(DeviceUtil.formateString(strSeq));
			data.append(DeviceUtil.formateString(strEnc2));
			data.append(DeviceUtil.formateString(strPosID));
			data.append(DeviceUtil.formateString(merchantNo));
			if(TextUtils.equals(strPwd.toUpperCase(), "FFFFFFFFFFFFFFFF")){
				data.append(DeviceUtil.formateString(strIcMsg));
			}else{
				data.append(DeviceUtil.formateString(strPwd));
				data.append(DeviceUtil.formateString(strIcMsg));
			}
			requestYSMacDataEnc(data.toString(), intTimeOut);
		}

		@Override
		public void onReceiveNOContact(boolean b, String strCardNo, String strTrack2data) {

		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String s, String s1) {

		}

		@Override
		public void onReceiveTransCancel(boolean b) {
			// A cancel, successful or not, is reported as code 10.
			printLog("YSonReceiveTransCancel："+b);
			callback(10, "取消操作");
		}

		@Override
		public Context getCurrentContext() {
			return null;
		}

		@Override
		public void onReceiveAllRecords(int s) {

		}

		@Override
		public void onReceiveRecord(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8) {

		}

		@Override
		public void onReceiveDeleteRecord(boolean b) {

		}

		@Override
		public void onReceiveReadRecord(byte[] data) {

		}

		@Override
		public void onReceivePrintOver(boolean b) {

		}

		@Override
		public void onReceiveDataEnc(String s) {

		}

		@Override
		public void onGetICCardISExist(boolean b) {

		}

		@Override
		public void onGetPassword(boolean b, String s) {

		}
	}
}
