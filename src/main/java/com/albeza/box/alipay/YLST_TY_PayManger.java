/*
 * Drives a card reader through the RequestPos SDK as a process-wide singleton PayManger. Requests
 * run on short-lived threads, and replies come back on the inner CallBackPos, which turns them
 * into numbered callback(...) calls. A card sale opens the device, which reports code 13, and then
 * calls swiperCard, which needs deviceConnected and picks the YS or default reader path from param
 * device_type. A card-read callback fills the shared cardInfo map and asks the device for a MAC
 * over assembled fields; the MAC callback adds it and passes cardInfo on with code 8. The fields
 * amount, merchantNo, tradeTime and cardInfo carry state from a request to its later callbacks.
 */
package com.albeza.box.alipay;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.cylalix.yifubao.api.ICallBackPosInteface;
import com.cylalix.yifubao.api.IRequestPosInteface;
import com.cylalix.yifubao.api.impl.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class YLST_TY_PayManger extends PayManger {
	/**
	 * volatile so that the double-checked test in getInstance never sees a half-built object
	 * published by another thread.
	 */
	private static volatile YLST_TY_PayManger instance = null;

	/**
	 * SDK handle through which every device request here passes; created by init and cleared by
	 * destroy.
	 */
	private IRequestPosInteface posInstance;
	private ICallBackPosInteface callBackPos;
	/**
	 * Set by each card-read callback to the read time and stored in cardInfo as transTime;
	 * swiperCard uses its own local of the same name instead.
	 */
	String tradeTime; // 交易时间
	/**
	 * Taken from swiperCard's "money" entry; the YS callbacks read it again to start EMV or
	 * contactless reads and to build the MAC amount, so it must stay set until the MAC returns.
	 */
	String amount; // 交易金额
	/**
	 * Concatenated into the MAC source of the two non-YS card-read callbacks.
	 */
	String strMd5;
	/**
	 * Set only on the YS path of swiperCard and appended to every YS MAC data string.
	 */
	String merchantNo; // 商户号
	/**
	 * Rebuilt by each card-read callback and completed by the matching MAC callback, which sends
	 * it on with code 8.
	 */
	Map<String, String> cardInfo; // 返回刷卡信息
	/**
	 * Timeout passed to most of the SDK requests made here.
	 */
	private int intTimeOut = 3000;

	private YLST_TY_PayManger() {
		mContext = CustomApplcation.getInstance();
		// init runs in the constructor so posInstance already exists when getInstance returns.
		init();
	}

	public static YLST_TY_PayManger getInstance() {
		// The outer check skips the lock once an instance exists; the inner check stops two
		// threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (YLST_TY_PayManger.class) {
				if (instance == null) {
					instance = new YLST_TY_PayManger();
				}
			}
		}
		return instance;
	}

	@Override
	public void init() {
		// This guard means a second init call keeps the existing SDK object and callback.
		if (posInstance == null) {
			posInstance = new RequestPos(mContext);
			callBackPos = new CallBackPos();
			// The callback is registered right after creation so replies to every later request
			// reach CallBackPos.
			posInstance.setCallBack(callBackPos);
			printLog("初始天翼设备对象");
		}
	}

	@Override
	public void getSKN() {
		// Runs on its own thread; the answer arrives later in onReceiveDeviceInfo, while an
		// exception thrown by the request is reported at once as code 10.
		new Thread() {
			@Override
			public void run() {
				printLog("获取SKN");
				try {
					posInstance.requestDeviceInfo(1, intTimeOut);
				} catch (Exception e) {
					callback(10, "获取设备信息异常");
				}
			}
		}.start();
	}

	@Override
	public void connectionDevice(final Object object) {
		// The argument must be a BluetoothDevice; any other type throws ClassCastException here,
		// before a thread starts.
		BluetoothDevice mdevice = (BluetoothDevice) object;
		tempBlueName = mdevice.getName();
		// A device with a null or empty name only produces a log line, so the caller gets no
		// callback in that case.
		if (TextUtils.isEmpty(tempBlueName)) {
			printLog("没有蓝牙设备，连接失败");
		} else {
			new Thread() {
				@Override
				public void run() {
					printLog("蓝牙设备连接");
					try {
						// Opens by address; onReceiveOpenDevice later reports success as code 13
						// or failure as code 10.
						posInstance.requestOpenDevice(1, mdevice.getAddress(), intTimeOut);
					} catch (Exception e) {
						callback(10, "打开设备异常");
					}
				}
			}.start();
		}
	}

	@Override
	public void autoConnectionDevice(String blue_name, final String blue_address) {
		// Only the name is checked here; an empty address still reaches the SDK.
		if (TextUtils.isEmpty(blue_name)) {
			printLog("没有蓝牙设备，连接失败");
		} else {
			new Thread() {
				@Override
				public void run() {
					printLog("蓝牙设备连接");
					try {
						posInstance.requestOpenDevice(1, blue_address, intTimeOut);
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
				// The field is read once into a local so that the null check and the close call
				// act on the same object even if destroy clears the field meanwhile.
				IRequestPosInteface pos = posInstance;
				if (pos != null) {
					printLog("请求断开蓝牙设备连接");
					pos.requestCloseDevice();
				}
			}
		}.start();
	}

	@Override
	public String getDeviceNames() {
		return "TY";
	}

	@Override
	public void cancelswiperCard() {
		new Thread() {
			@Override
			public void run() {
				// Same local copy as in stopConnectionDevice; on the YS path a cancel is answered
				// by YSonReceiveTransCancel with code 10.
				IRequestPosInteface pos = posInstance;
				if (pos != null) {
					printLog("取消刷卡");
					pos.cancel();
				}
			}
		}.start();

	}

	@Override
	public void destroy() {
		// Clearing instance makes the next getInstance build a new manager and SDK object, so a
		// caller holding the old reference must fetch it again.
		callBackPos = null;
		posInstance = null;
		instance = null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(final HashMap<String, String> param) {
		// deviceConnected comes from the parent class; when it is false the read is refused at
		// once with code 15 and the no_device string.
		if (deviceConnected) {
			new Thread() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void run() {
					// amount is stored before the read starts because the callbacks, on other
					// threads, read it.
					amount = param.get("money");
					// Local 12-character yyMMddHHmmss stamp used only by checkCard; the field of
					// the same name is set later by the callbacks.
					String tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
					printLog("启动刷卡");
					try {
						// "YS" in device_type selects the YS read, whose results reach the YS*
						// callbacks; any other value, or a missing key, uses checkCard and the
						// non-YS callbacks.
						if (TextUtils.equals("YS", param.get("device_type"))) {
							merchantNo = param.get("YSmerchantNo");
							posInstance.YSrequestCardSwiper(1, new byte[] { 1, 2, 3, 4, 1, 2, 3, 4 }, amount, 60, null);
						} else {
							// checkCard gets the amount after MoneyTools.changeY2F, whereas the YS
							// call above gets the raw string.
							posInstance.checkCard(1, new byte[] { 1, 2, 3 }, MoneyTools.changeY2F(amount), tradeTime, (byte) 0, true);
						}
					} catch (Exception e) {
						callback(10, "刷卡异常");
					}
				}
			}.start();
		} else {
			callback(15, mContext.getString(R.string.no_device));
		}
	}

	@Override
	public void showQRCode(String qrCode, String amount) {
		// A fixed display time of 60 is passed here instead of intTimeOut.
		int intCardTime = 60;
		posInstance.showQRcode(qrCode, amount, intCardTime);
	}
	@Override
	public void getMacPin(Map<String, String> param){

	}

	/**
	 * Non-YS MAC step: the data is replaced by Md5.encode of itself, then both the random and the
	 * digest go from hex text to bytes for the device; the reply arrives in onReceiveMacDataEnc.
	 * The intTimeOut parameter shadows the field.
	 */
	public void requestMacDataEnc(String random, String str, int intTimeOut) {
		printLog("md之前数据 length=" + str.length());
		str = Md5.encode(str);
		printLog("md之后数据：" + str);
		byte[] byteRand = HexAscByteUtil.hexStr2ByteArr(random);
		byte[] byteData = HexAscByteUtil.hexStr2ByteArr(str);
		posInstance.requestMacDataEnc(byteRand, byteData, intTimeOut);
	}

	// 设备签到
	@Override
	public void requestPosSignUp(int intPosType, int intKeyIndex, String strChipCode, String strEncData, int intTimeOut) {
		// The reply comes to onReceiveSignUp as code 104 with no message, or code 16 on failure.
		printLog("请求签到");
		posInstance.requestPosSignUp(intPosType, intKeyIndex, strChipCode, strEncData, intTimeOut);
	}
	@Override
	public void requestPosSignUpYinSheng(Map<String, String> map) {
		// Integer.parseInt throws NumberFormatException when a key is missing or not a decimal
		// number, so the map needs all three numeric keys; the reply arrives in YSonReceiveSignUp.
		int intPosType = Integer.parseInt(map.get("intPosType"));
		int intKeyIndex = Integer.parseInt(map.get("intKeyIndex"));
		int intTimeOut = Integer.parseInt(map.get("intTimeOut"));

		posInstance.YSrequestPosSignUp(intPosType, intKeyIndex, map.get("strChipCode"),
				map.get("strEncData"), intTimeOut);
	}

	public void requestQRcodePayResult(String code) {
		posInstance.requestQRcodePayResult(code, intTimeOut);
	}
	//银盛专用
	public void requestYSMacDataEnc(String str, int intTimeOut){
		// YS MAC step: the trimmed text goes through DeviceUtil.convertStringToHex and then to
		// bytes, with no digest, unlike requestMacDataEnc; the reply arrives in
		// YSonReceiveMacDataEnc.
		printLog("requestYSMacDataEnc 数据 length="+str.trim().length());
		str = DeviceUtil.convertStringToHex(str.trim());
		printLog("requestYSMacDataEnc convertStringToHex 后数据 length="+str.length());
		byte[] byteData = HexAscByteUtil.hexStr2ByteArr(str);
		posInstance.YSrequestMacDataEnc(byteData, intTimeOut);
	}

	class CallBackPos implements ICallBackPosInteface {

		@Override
		public void onReceiveOpenDevice(boolean blnIsOpenDeviceOk) {
			if (blnIsOpenDeviceOk) {
				printLog("打开设备成功");
				callback(13, "打开设备成功");
				printLog("SwipeConfig.open_device_ok, 打开设备成功");
			} else {
				printLog("打开设备失败");
				callback(10, "打开设备失败");
			}
		}

		@Override
		public void onReceiveDeviceInfo(String strKSN, String strDUKPTKSN) {
			printLog("安全芯片卡号:" + strKSN + " 终端号:" + strDUKPTKSN);
			// A null or empty KSN is reported as code 10 and leaves ksn unchanged.
			if (TextUtils.isEmpty(strKSN)) {
				callback(10, "返回设备信息错误");
			} else {
				// Stored in the inherited ksn field before code 6 reports it to the caller.
				ksn = strKSN;// 安全芯片卡号
				callback(6, strKSN);
			}
		}

		@Override
		public void onReceiveSignUp(boolean blnIsSignUpOk) {
			if (blnIsSignUpOk) {
				printLog("签到成功");
				callback(104, null);
			} else {
				printLog("签到失败");
				callback(16, "签到失败");
			}
		}

		@Override
		public void onOpenCard(boolean blnIsOpenOk) {
		}

		@Override
		public void onReceiveCardInfo(String strFormatID, String strMaskedPAN, String strExpiredDate, String strCardSerialNo,
									  String strTrack1Data, String strTrack2Data, String strTrack3Data, String strPINData,
									  String strPinKsn, String strTrackKsn, String strServiceCode, String strCardType) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("strFormatID:\n" + strFormatID + "\n");
			sBuffer.append("安全芯片号：\n" + strMaskedPAN + "\n");
			sBuffer.append("终端号：\n" + strExpiredDate + "\n");
			sBuffer.append("加密的一磁道数据：\n" + strCardSerialNo + "\n");
			sBuffer.append("加密的二磁道数据：\n" + strTrack1Data + "\n");
			sBuffer.append("加密的三磁道数据:\n" + strTrack2Data + "\n");
			sBuffer.append("加密的pin：\n" + strTrack3Data + "\n");
			sBuffer.append("生成的随机数:\n" + strPINData + "\n");
			sBuffer.append("卡号：\n" + strPinKsn + "\n");
			sBuffer.append("卡片有效期:\n" + strTrackKsn + "\n");
			sBuffer.append("持卡人姓名:\n" + strServiceCode);
			printLog("onReceiveCardInfo");
			// A fresh map per read, so keys from an earlier card are never carried into this one.
			cardInfo = new HashMap<String, String>();
			tradeTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			cardInfo.put("cardNo", strPinKsn);
			cardInfo.put("divNo", strMaskedPAN);
			cardInfo.put("trackMsgOne", strCardSerialNo);
			cardInfo.put("trackMsgTwo", strTrack1Data);
			cardInfo.put("trackMsgThree", strTrack2Data);
			cardInfo.put("cardPwd", strTrack3Data);
			cardInfo.put("Div_random", strPINData);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("expiryDate", strTrackKsn);
			cardInfo.put("isICcard", "No");// 是否是IC卡， 传 YES 或 NO
			// Type code "01" maps to track, "02" to ic and "03" to quickPass; any other value
			// leaves readCardType absent.
			if ("01".equals(strCardType)) {
				cardInfo.put("readCardType", "track");
			} else if ("02".equals(strCardType)) {
				cardInfo.put("readCardType", "ic");
			} else if ("03".equals(strCardType)) {
				cardInfo.put("readCardType", "quickPass");
			}

			cardInfo.put("diviDevice", "TY");

			// serial is a 14-character yyyyMMddHHmmss time followed by StringChange.get4Random; it
			// goes only into the MAC source, not into cardInfo.
			String serial = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
			// The MAC source joins these fields in this order; a null part appears as the text
			// "null" through Java string concatenation.
			String data = strMaskedPAN + strCardSerialNo + strTrack1Data + strTrack2Data + strTrack3Data + strMd5 + tradeTime + serial;
			printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
			printLog("seimma 设备随机数：" + strPINData);

			// strPINData serves as the random for the MAC request; the reply completes cardInfo in
			// onReceiveMacDataEnc.
			requestMacDataEnc(strPINData, data, intTimeOut);
		}

		@Override
		public void onReceiveCardCode(String code) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("卡号：" + code);
			printLog("onReceiveCardCode");
		}

		@Override
		public void onReceiveMacDataEnc(String strMacDataEnc, String strDUKPTKSN) {
			// Expects a card-read callback to have built cardInfo already; it adds the MAC, stops
			// the EMV session and then passes the map on with code 8.
			cardInfo.put("transMac", strMacDataEnc);
			cardInfo.put("newTransMacFlag", "yes");
			posInstance.emvStop();
			callback(8, cardInfo);
			printLog("刷卡成功");
		}

		@Override
		public void onReceivePrintOver(boolean blnIsPrintOk) {
			printLog("blnIsPrintOk:" + blnIsPrintOk);
		}

		@Override
		public void onReceiveError(String strStatusCode, int intTransType, String strTransInfor) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("状态码:" + strStatusCode + "\n");
			sBuffer.append("交易类型:" + intTransType + "\n");
			sBuffer.append("交易信息：" + strTransInfor);
			callback(10, strTransInfor);
			printLog("刷卡错误:" + sBuffer.toString());
			printLog("刷卡错误:" + strTransInfor);
		}

		@Override
		public void onReceiveUpdateParam(boolean blnIsSetParamOne) {
			printLog("更新AID/公钥参数");
			StringBuffer str = new StringBuffer();
			if (blnIsSetParamOne) {
				str.append("更新AID/公钥参数成功");
			} else {
				str.append("更新AID/公钥参数失败");
			}
		}

		@Override
		public void onReceiveEMVStartResult(String strCardType, String strICCardOutsiteNumber, String strEncrytTrack,
											String strEncrytPIN, String strPinKSN, String strTerminalNumber, String strICCardInsiteNumber,
											String strSequenceNo, String str55Data) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("安全芯片号:\n" + strCardType + "\n");
			sBuffer.append("终端号：\n" + strICCardOutsiteNumber + "\n");
			sBuffer.append("等效二磁道加密数据:\n" + strEncrytTrack + "\n");
			sBuffer.append("加密的pin:\n" + strEncrytPIN + "\n");
			sBuffer.append("生成的随机数:\n" + strPinKSN + "\n");
			sBuffer.append("卡号明文:\n" + strTerminalNumber + "\n");
			sBuffer.append("卡片序列号:\n" + strICCardInsiteNumber + "\n");
			sBuffer.append("55域数据:\n" + strSequenceNo);
			printLog("onReceiveEMVStartResult");
			cardInfo = new HashMap<String, String>();
			tradeTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			cardInfo.put("cardNo", strTerminalNumber);
			cardInfo.put("divNo", strCardType);
			cardInfo.put("trackMsgTwo", strEncrytTrack);
			cardInfo.put("cardPwd", strEncrytPIN);
			cardInfo.put("Div_random", strPinKSN);
			// 两位的卡片序列号补足为三位
			if (strICCardInsiteNumber.length() == 2) {
				strICCardInsiteNumber = "0" + strICCardInsiteNumber;
			}
			cardInfo.put("seq", strICCardInsiteNumber);
			cardInfo.put("icMsg", strSequenceNo);
			cardInfo.put("isICcard", "Yes");// 是否是IC卡， 传 YES 或 NO
			// Here readCardType is chosen from the value in str55Data, with the same
			// "01"/"02"/"03" mapping as the swipe path.
			if ("01".equals(str55Data)) {
				cardInfo.put("readCardType", "track");
			} else if ("02".equals(str55Data)) {
				cardInfo.put("readCardType", "ic");
			} else if ("03".equals(str55Data)) {
				cardInfo.put("readCardType", "quickPass");
			}

			cardInfo.put("diviDevice", "TY");

			String serial = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
			// A shorter MAC source than the swipe path: strCardType, track, PIN, strMd5, tradeTime
			// and serial.
			String data = strCardType + strEncrytTrack + strEncrytPIN + strMd5 + tradeTime + serial;
			printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
			printLog("seimma 设备随机数：" + strPinKSN);

			requestMacDataEnc(strPinKSN, data, intTimeOut);
		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String strOnlineResultData, String str58) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("预留接口，暂未实现");
		}

		@Override
		public void onCloseCard(boolean blnIsCloseOk) {
		}

		@Override
		public void onSendAPDU(String strResponseOfChipCard) {
		}

		@Override
		public void onResetCard(boolean blnIsResetOK, String strResponseResetofChipCard) {
		}

		@Override
		public void onReceiveEncPin(String strEncPin) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onReceiveTwentyOneInfo(@SuppressWarnings("rawtypes") HashMap mapData) {
			// A null map is ignored, and exceptions while building the log line are caught and
			// printed so they never leave the callback.
			if (mapData != null) {
				try {
					printLog("getDeviceKSNInfo-->设备信息：\n" + "硬件序列号："
							+ mapData.get("ksn") + "\n加密随机因子明文:"
							+ mapData.get("factor") + "\n8字节密文数据："
							+ mapData.get("cipher") + "\n117域的数据："
							+ mapData.get("feild117") + "\n59域的数据："
							+ mapData.get("feild59"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}


		@Override
		public void YSonReceiveDeviceInfo(String s, String s1) {
		}

		@Override
		public void YSonReceiveDeviceSN(String s, String s1, boolean b, String s2, String s3, String s4) {
		}

		@Override
		public void YSonReceiveDeviceTrace(String s) {
		}

		@Override
		public void YSonReceiveCardCode(String s) {
		}

		@Override
		public void YSonReceiveSignUp(boolean blnIsSignUpOk) {
			// Unlike onReceiveSignUp, success here passes a message text along with code 104.
			if (blnIsSignUpOk) {
				printLog("签到成功");
				callback(104, "签到成功");
			} else {
				printLog("签到失败");
				callback(16, "签到失败");
			}
		}

		@Override
		public void YSonReceiveCardInfo(String strFormatID, String strMaskedPAN, String strExpiredDate, String strCardSerialNo,
										String strTrack1Data, String strTrack2Data, String strTrack3Data, String strPINData,
										String strPinKsn, String strTrackKsn, String strServiceCode, String strCardType, String str){
			// 芯片卡和非接卡转入对应的读卡流程
			if (strFormatID != null && "ICCard".equals(strFormatID)){
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
				String time = sdf.format(new Date());
				// time has 12 characters in yyMMddHHmmss form, so substring(0,6) is the yyMMdd
				// part and substring(6) the HHmmss part; amount must still hold swiperCard's
				// value.
				posInstance.YSemvStart(1,0, amount,"0",time.substring(0,6),time.substring(6), true, 60);
				return;
			}else if (strFormatID != null && "RFCard".equals(strFormatID)){
				// The contactless reply comes to YSonReceiveRFCardResult; returning here leaves
				// cardInfo untouched.
				posInstance.YSNOContactStart(1,"123456","123", "", amount, 60);
				return;
			}

			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("strFormatID:\n" + strFormatID + "\n");
			sBuffer.append("安全芯片号：\n" + strMaskedPAN + "\n");
			sBuffer.append("终端号：\n" + strExpiredDate + "\n");
			sBuffer.append("加密的一磁道数据：\n" + strCardSerialNo + "\n");
			sBuffer.append("加密的二磁道数据：\n" + strTrack1Data + "\n");
			sBuffer.append("加密的三磁道数据:\n" + strTrack2Data + "\n");
			sBuffer.append("加密的pin：\n" + strTrack3Data + "\n");
			sBuffer.append("TDK：\n" + strPINData + "\n");
			sBuffer.append("凭证号：\n" + strCardType + "\n");
			sBuffer.append("mac：\n" + str + "\n");
			sBuffer.append("卡号：\n" + strPinKsn + "\n");
			sBuffer.append("卡片有效期:\n" + strTrackKsn + "\n");
			sBuffer.append("持卡人姓名:\n" + strServiceCode);
			printLog("onReceiveCardInfo");

			cardInfo = new HashMap<String, String>();
			tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

			cardInfo.put("cardNo", strPinKsn);
			// divNo comes from getKsn() rather than from any of this callback's parameters.
			cardInfo.put("divNo", getKsn());
			cardInfo.put("trackMsgOne", strCardSerialNo);
			cardInfo.put("trackMsgTwo", strTrack1Data);
			cardInfo.put("trackMsgThree", strTrack2Data);
			cardInfo.put("cardPwd", strTrack3Data);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("expiryDate", strTrackKsn);
			cardInfo.put("Div_random", strPINData);
			cardInfo.put("ysSerialNo", strCardType);
			cardInfo.put("isICcard", "No");// 是否是IC卡， 传 YES 或 NO
			// This path always marks the read as track with isICcard "No".
			cardInfo.put("readCardType", "track");

			cardInfo.put("diviDevice", "TY");

			String serial = TimeUtil.getCurrentTime("yyyyMMddHHmmss") + StringChange.get4Random();
			// YS MAC source: each field passes through DeviceUtil.formateString in a fixed order,
			// and the device MAC covers exactly this sequence, so reordering or adding fields
			// changes the result.
			StringBuffer data = new StringBuffer();
			data.append(DeviceUtil.formateString(strPinKsn));
			// The amount comes from the shared amount field via MoneyTools.changeY2F and then
			// DeviceUtil.getFormatMoney.
			data.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			data.append(DeviceUtil.formateString(strCardType));
			data.append(DeviceUtil.formateString(strTrack1Data));
			data.append(DeviceUtil.formateString(strExpiredDate));
			data.append(DeviceUtil.formateString(merchantNo));
			// 未输入密码时不参与MAC计算
			if (!TextUtils.equals(strTrack3Data.toUpperCase(), "FFFFFFFFFFFFFFFF")){
				data.append(DeviceUtil.formateString(strTrack3Data));
			}
			LogUtils.d("组装MAC数据 length="+data.length());

			requestYSMacDataEnc(data.toString(), intTimeOut);
		}

		@Override
		public void YSonReceiveMacDataEnc(String s) {
			// A null cardInfo means no card-read callback built a map, so this is reported as code
			// 10 instead of code 8.
			if (cardInfo != null) {
				// The MAC is upper-cased before it is stored under ysMac.
				cardInfo.put("ysMac", s.toUpperCase());
				cardInfo.put("newTransMacFlag", "yes");
				posInstance.emvStop();
				callback(8, cardInfo);
				printLog("刷卡成功");
			}else{
				callback(10, "计算MAC错误");
			}
		}

		@Override
		public void YSonReceiveError(String strStatusCode, int intTransType, String strTransInfor) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("状态码:" + strStatusCode + "\n");
			sBuffer.append("交易类型:" + intTransType + "\n");
			sBuffer.append("交易信息：" + strTransInfor);
			// Status and transaction type are only logged; the caller receives just strTransInfor
			// with code 10.
			callback(10, strTransInfor);
			printLog("刷卡错误:" + sBuffer.toString());
			printLog("刷卡错误:" + strTransInfor);
		}

		@Override
		public void YSonReceiveEMVOnlineDataProcessResult(String s, String s1) {

		}

		@Override
		public void YSonReceiveFileOperSucc(int i) {

		}

		@Override
		public void YSonReceiveReadRecord(byte[] bytes) {

		}

		@Override
		public void onReceiveCloseDevice(boolean blnIsCloseDeviceOk) {

		}

		@Override
		public void YSonReceiveEmvUpdateParam(boolean b) {

		}

		@Override
		public void YSonReceiveEMVStartResult(String strFormatID, String strMaskedPAN, String strExpiredDate, String strCardSerialNo,
											  String strTrack1Data, String strPINData, String strPinKSN, String strTrackKSN,
											  String strServiceCode, String strTrack2Data, String strTrack3Data) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("安全芯片号：\n" + strFormatID + "\n");
			sBuffer.append("终端号：\n" + strMaskedPAN + "\n");
			sBuffer.append("加密的二磁道数据：\n" + strExpiredDate + "\n");
			sBuffer.append("加密的pin：\n" + strCardSerialNo + "\n");
			sBuffer.append("TDK：\n" + strTrack1Data + "\n");
			sBuffer.append("凭证号：\n" + strTrack2Data + "\n");
			sBuffer.append("mac：\n" + strTrack3Data + "\n");
			sBuffer.append("卡号：\n" + strPINData + "\n");
			sBuffer.append("卡片有效期:\n" + strPinKSN + "\n");
			sBuffer.append("卡片序列号:\n" + strTrackKSN + "\n");
			sBuffer.append("55yu:\n" + strServiceCode);

			printLog("onReceiveCardInfo");

			cardInfo = new HashMap<String, String>();
			tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
			cardInfo.put("cardNo", strPINData);
			cardInfo.put("divNo", getKsn());
			cardInfo.put("trackMsgTwo", strExpiredDate);
			cardInfo.put("cardPwd", strCardSerialNo);
			// Same padding as in the non-YS EMV callback; here strTrackKSN holds the sequence
			// number.
			if (strTrackKSN.length() == 2) {
				strTrackKSN = "0" + strTrackKSN;
			}
			cardInfo.put("seq", strTrackKSN);
			cardInfo.put("icMsg", strServiceCode);
			cardInfo.put("Div_random", strTrack1Data);
			cardInfo.put("ysSerialNo", strTrack2Data);
			cardInfo.put("isICcard", "Yes");// 是否是IC卡， 传 YES 或 NO
			cardInfo.put("readCardType", "ic");// ic

			cardInfo.put("diviDevice", "TY");

			// EMV MAC order: card number, amount, serial, sequence, track, strMaskedPAN, merchant,
			// the optional PIN, then strServiceCode last.
			StringBuffer data = new StringBuffer();
			data.append(DeviceUtil.formateString(strPINData));
			data.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			data.append(DeviceUtil.formateString(strTrack2Data));
			data.append(DeviceUtil.formateString(strTrackKSN));
			data.append(DeviceUtil.formateString(strExpiredDate));
			data.append(DeviceUtil.formateString(strMaskedPAN));
			data.append(DeviceUtil.formateString(merchantNo));
			// An all-F strCardSerialNo adds nothing; any other value goes between merchantNo and
			// strServiceCode.
			if (TextUtils.equals(strCardSerialNo.toUpperCase(), "FFFFFFFFFFFFFFFF")){

			}else{
				data.append(DeviceUtil.formateString(strCardSerialNo));
			}
			data.append(DeviceUtil.formateString(strServiceCode));

			LogUtils.d("组装MAC数据 length="+data.length());

			requestYSMacDataEnc(data.toString(), intTimeOut);
		}

		@Override
		public void YSonReceiveTransCancel(boolean isCancel) {
			printLog("YSonReceiveTransCancel："+isCancel);
			// Reported as code 10 whether isCancel is true or false.
			callback(10, "取消操作");
		}

		@Override
		public void YSonReceiveRFCardResult(String strCarrierType, String strResult, String strICCardOutsiteNumber, String strEncrytTrack,
											String strEncrytPIN, String strPinKSN, String strTerminalNumber, String strICCardInsiteNumber,
											String strSequenceNo, String str55Data, String str) {
			// The contactless map is marked quickPass with isICcard "Yes", and divNo again comes
			// from getKsn().
			cardInfo = new HashMap<String, String>();
			tradeTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			cardInfo.put("cardNo", strPinKSN);
			cardInfo.put("divNo", getKsn());
			cardInfo.put("trackMsgTwo", strICCardOutsiteNumber);
			cardInfo.put("cardPwd", strEncrytTrack);
			if (strICCardInsiteNumber.length() == 2) {
				strICCardInsiteNumber = "0" + strICCardInsiteNumber;
			}
			cardInfo.put("seq", strICCardInsiteNumber);
			cardInfo.put("icMsg", strSequenceNo);
			cardInfo.put("Div_random", strEncrytPIN);
			cardInfo.put("ysSerialNo", str55Data);
			cardInfo.put("isICcard", "Yes");// 是否是IC卡， 传 YES 或 NO
			cardInfo.put("readCardType", "quickPass");

			cardInfo.put("diviDevice", "TY");

			StringBuffer data = new StringBuffer();
			data.append(DeviceUtil.formateString(strPinKSN));
			data.append(DeviceUtil.formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			data.append(DeviceUtil.formateString(str55Data));
			data.append(DeviceUtil.formateString(strICCardInsiteNumber));
			data.append(DeviceUtil.formateString(strICCardOutsiteNumber));
			data.append(DeviceUtil.formateString(strResult));
			data.append(DeviceUtil.formateString(merchantNo));
			// An all-F strEncrytTrack is left out, but strSequenceNo is appended in both branches
			// and always comes last.
			if (TextUtils.equals(strEncrytTrack.toUpperCase(), "FFFFFFFFFFFFFFFF")){
				data.append(DeviceUtil.formateString(strSequenceNo));
			}else{
				data.append(DeviceUtil.formateString(strEncrytTrack));
				data.append(DeviceUtil.formateString(strSequenceNo));
			}
			requestYSMacDataEnc(data.toString(), intTimeOut);
		}

		@Override
		public void YSonGetICCardISExist(boolean isExist) {

		}

		@Override
		public void YSonRequestShowCashResult() {

		}

		@Override
		public void deviceDisconn() {

		}

		@Override
		public void YSonGetPassword(boolean isSucess, String pwd) {

		}
	}
}
