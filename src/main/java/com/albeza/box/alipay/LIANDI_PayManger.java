/*
 * Drives a Bluetooth card reader through a RequestPos controller and turns the controller's
 * replies into numbered UI notifications through the inherited callback. Connect, device-info,
 * sign-up and swipe calls only send requests; the replies land in the inner CallBackPos, which
 * updates the shared ksn, deviceConnected and cardInfo and posts results. A swipe needs a prior
 * successful device-info reply, because that reply is the only place here where deviceConnected
 * becomes true. Each card read is posted under Tag_8, and the same map is posted again once the
 * MAC is added.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.jaltevo.pos.ICallBackPosInteface;
import com.jaltevo.pos.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 联迪设备管理类
 */
public class LIANDI_PayManger extends PayManger{

	private static volatile LIANDI_PayManger instance = null;
	private static String tempRecordDeviceName = "";
	private String deviceName;//设备型号
	private CallBackPos callBackPos = null;
	private RequestPos requestPos = null;

	private Map<String, String> cardInfo = null;

	private String strMoney = "100";// 交易金额
	private String tradeTime;
	private String strMd5;
	private String tempBlueName;
	protected static long startTime;
	/**
	 * Timeout passed to the open, sign-up and card-check requests.
	 */
	private int mTimeOut = 30;
	
	/**
	 * A new manager, which runs its own init, is built when none exists or when deviceName differs
	 * from the last requested name; otherwise the cached one is returned.
	 */
	public static LIANDI_PayManger getInstance(final String deviceName) {
		if (instance == null || !deviceName.equals(tempRecordDeviceName)) {
			synchronized (LIANDI_PayManger.class) {
				tempRecordDeviceName = deviceName;
				instance = new LIANDI_PayManger(deviceName);
			}
		}
		return instance;
	}
	
	private LIANDI_PayManger(String deviceName) {
		this.deviceName = deviceName;
		mContext = CustomApplcation.getInstance();
		init();
	}

	@Override
	public void init() {
		// Runs only while requestPos is null, so the callback is registered once per controller
		// and controller logging is switched off.
		if (requestPos == null) {
			requestPos = RequestPos.getControllerInstance(mContext);
			if (callBackPos == null) {
				callBackPos = new CallBackPos();
			}
			requestPos.setCallBack(callBackPos);
			requestPos.setLogCtrl(false);
			printLog("初始liandi设备对象");
		}
	}


	@Override
	public String getDeviceNames() {
		return this.deviceName;
	}

	@Override
	public void updateFirmware(String firmPath) {
		super.updateFirmware(firmPath);

		if(requestPos!=null){
			requestPos.updateFirmware(firmPath);
		}
	}
	@Override
	public boolean isDeviceConnected() {
		// Asks the controller directly, unlike the base class, which reads deviceConnected;
		// swiperCard still reads that field.
		return requestPos.isConnected();
	}

	@Override
	public void getSKN() {
		try {
			// A thrown exception is posted as code 10; only a later reply with a non-empty ksn
			// marks the device connected.
			requestPos.requestDeviceInfo(60);
		} catch (Exception e) {
			e.printStackTrace();
			callback(10, "操作异常，请退出重试.");
		}
	}

	@Override
	public void requestPosSignUp(int type, int beginBranch,
			String beginMerchant, String beginDate, int timeout) {
		// Only beginMerchant and beginDate reach the device; the timeout sent is always mTimeOut
		// (30).
		requestPos.requestPosSignUp(beginMerchant, beginDate, mTimeOut);
	}
	
	@Override
	public void connectionDevice(Object obj) {
		// obj must be a BluetoothDevice or the cast throws; a device with no name is only logged,
		// with no UI callback.
		BluetoothDevice mDevice = (BluetoothDevice) obj;
		tempBlueName = mDevice.getName();
		if (tempBlueName != null && tempBlueName.length() > 0) {
			printLog("蓝牙设备连接--> " + requestPos);
			try {
				// onReceiveOpenDevice posts 13 when the open succeeds and 10 when it fails.
				requestPos.requestOpenDevice(1, mDevice.getAddress(), mTimeOut);
			} catch (Exception e) {
				callback(10, "打开设备异常" );
			}
		} else {
			printLog("没有蓝牙设备，连接失败");
		}
	}

	@Override
	public void autoConnectionDevice(String blueName, String blueAddress) {
		if (blueName != null && blueName.length() > 0) {
			printLog("蓝牙设备连接--> " + requestPos);
			try {
				requestPos.requestOpenDevice(1, blueAddress, mTimeOut);
			} catch (Exception e) {
				callback(10, "打开设备异常" );
			}
		} else {
			printLog("没有蓝牙设备，连接失败");
		}
	}
	
	@Override
	public void stopConnectionDevice() {
		printLog("断开蓝牙设备连接" + isDeviceConnected());
		requestPos.requestCloseDevice();
	}


	@Override
	public void cancelswiperCard() {
		printLog("主动取消刷卡");
		requestPos.cancelTrade();
	}

	@Override
	public void destroy() {
		// Clearing instance makes the next getInstance build a fresh manager.
		callBackPos = null;
		requestPos = null;
		instance = null;
		printLog("销毁刷卡对象");
	}
	
	/** 开始刷卡 */
	@Override
	public void swiperCard(HashMap<String, String> payParams) {
		strMd5 = payParams.get("md5");
		// 利用正常交易检卡，刷卡，数据加密，下发加密的结果
		byte[] random = StringChange.randomByte(3);// 产生三字节随机数
		// deviceConnected is set only by a successful device-info reply, so getSKN must complete
		// first; otherwise code 15 is posted.
		if (deviceConnected) {
			String chackCardTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());
			Log.i("Tag", "chackCardTime-->" + chackCardTime);
			// The amount goes through MoneyTools.changeY2F, the timeout is sent as a string, and
			// the mode byte is 0x01; chackCardTime is only logged.
			requestPos.checkCard(1, random, MoneyTools.changeY2F(payParams.get("money")), String.valueOf(mTimeOut), (byte) 0x01);
		} else {
			callback(15, mContext.getString(R.string.no_device));
		}
	}
	
	@Override
	public void showQRCode(String filePath, String time) {
		requestPos.craeteQrcodImage(time, 60);
	}
	
	public void requestMacDataEnc(String head, String data, int tag) {
		// The data is reduced to its Md5.encode hex digest. Both head and digest are then
		// converted from hex strings to bytes for the request.
		printLog("md之前数据 length=" + data.length());
		String strs = Md5.encode(data);
		printLog("md之后数据：" + strs);
		byte[] b1 = HexAscByteUtil.hexStr2ByteArr(head);
		byte[] b2 = HexAscByteUtil.hexStr2ByteArr(strs);
		requestPos.requestMacDataEnc(b1, b2, tag);
	}
	
	/*
	 * 自定义回调类
	 */
	class CallBackPos implements ICallBackPosInteface {
		/** 打开设备返回 */
		@Override
		public void onReceiveOpenDevice(boolean isSuccess) {
			if (isSuccess) {
				printLog("打开设备成功");
				callback(13, "打开设备成功");
			} else {
				printLog("打开设备失败");
				callback(10, "打开设备失败");
			}
		}

		/** 设备信息返回 */
		@Override
		public void onReceiveDeviceInfo(String ksn, String version) {
			printLog("安全芯片卡号:" + ksn + " 固件版本号:" + version);
			printLog("TY 安全芯片卡号:" + ksn + "\n固件版本号:" + version);
			// ksn is stored before the check, so an empty reply still overwrites the previous
			// value.
			LIANDI_PayManger.this.ksn = ksn;
			if (TextUtils.isEmpty(LIANDI_PayManger.this.ksn)) {
				callback(10, "返回设备信息错误");
			}else{
				Map<String, String> sknMap = new HashMap<>();
				sknMap.put("ksn", ksn);
				sknMap.put("softVer", version);
				// On success, ksn and softVer are posted under Tag_6, the device is marked
				// connected, and an intent carrying state true is broadcast.
				callback(Tag_6, sknMap);		
				setDeviceConnected(true);
				
				mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", true));

			}
		}

		/** 签到返回 */
		@Override
		public void onReceiveSignUp(boolean isSuccess) {
			if (isSuccess) {
				printLog("签到成功");
				callback(104, null);
			} else {
				printLog("签到失败");
				// A failed sign-up closes an open connection before posting 16, which equals
				// Tag_10.
				if (isDeviceConnected()) {
					stopConnectionDevice();
				}
				callback(16, null);
			}
		}

		@Override
		public void onReceiveCardInfo(String strFormatID, String strKsnNum,
				String strKeySN, String strTrack1, String strTrack2,
				String strTrack3, String strPIN, String strRandomNum,
				String strCardNum, String strCardTermInvalidationDate,
				String strCardPersonalInfo, String strSerialNumberS,
				String strTC) {
			StringBuffer sb = new StringBuffer();
			sb.append("strFormatID:" + "\n" + strFormatID + "\n");
			sb.append("安全芯片号：" + "\n" + strKsnNum + "\n");
			sb.append("终端号：" + "\n" + strKeySN + "\n");
			sb.append("加密的一磁道数据：" + "\n" + strTrack1 + "\n");
			sb.append("加密的二磁道数据：" + "\n" + strTrack2 + "\n");
			sb.append("加密的三磁道数据:" + "\n" + strTrack3 + "\n");
			sb.append("加密的pin：" + "\n" + strPIN + "\n");
			sb.append("生成的随机数:" + "\n" + strRandomNum + "\n");
			sb.append("卡号：" + "\n" + strCardNum + "\n");
			sb.append("卡片有效期:" + "\n" + strCardTermInvalidationDate + "\n");
			sb.append("持卡人姓名:" + "\n" + strCardPersonalInfo);
			printLog("onReceiveCardInfo=" + strFormatID);

			// A new map is created for each card. onReceiveMacDataEnc adds to this same map, so
			// card info must arrive before the MAC.
			cardInfo = new HashMap<String, String>();

			tradeTime = new SimpleDateFormat("yyMMddHHmmss")
					.format(Calendar.getInstance().getTime());

			cardInfo.put("diviDevice", deviceName);
			cardInfo.put("cardNo", strCardNum);
			cardInfo.put("divNo", strKsnNum);
			cardInfo.put("terminalNo", strKeySN);
			cardInfo.put("trackMsgTwo", strTrack2);
			// Both track keys carry track 2; tracks 1 and 3 only feed the local str and never
			// enter the map.
			cardInfo.put("trackMsg", strTrack2);
			cardInfo.put("Div_random", strRandomNum);
			cardInfo.put("transTime", tradeTime);
			cardInfo.put("expiryDate", strCardTermInvalidationDate);
			cardInfo.put("cardPwd", strPIN);

			String date = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
			String mbsSeqNo = date + StringChange.get4Random();

			String str = strKsnNum + strTrack1 + strTrack2 + strTrack3
					+ strPIN + strMd5 + tradeTime + mbsSeqNo;
			cardInfo.put("mbsSeqNo", mbsSeqNo);

			// The reader-type fields are set only for the M35 model; other models send the map
			// without isICcard or readCardType.
			if ("M35".equals(deviceName)) {
				cardInfo.put("diviDevice", "M35");

				// "01" marks a magnetic read and "02" an IC read; "03" is quickPass, and any other
				// id gets isICcard Yes with no readCardType.
				if (strFormatID.equals("01")) {
					cardInfo.put("isICcard", "No");
					cardInfo.put("readCardType", "track");
				} else {// 02 ic和03 闪付
					if (strFormatID.equals("02")) {
						cardInfo.put("readCardType", "ic");
					} else if (strFormatID.equals("03")) {// 闪付卡
						cardInfo.put("readCardType", "quickPass");
					}

					// Only a 2-character serial is padded, e.g. "01" becomes "001".
					if (strSerialNumberS.length() == 2) {
						strSerialNumberS = "0" + strSerialNumberS;
					}

					cardInfo.put("isICcard", "Yes");
					cardInfo.put("seq", strSerialNumberS);
					cardInfo.put("icMsg", strTC);
				}
			}
			// This first Tag_8 post has no transMac; the MAC reply posts the same map again.
			callback(Tag_8, cardInfo);
		}

		/** 刷卡成功 */
		@Override
		public void onReceiveMacDataEnc(String strMacDataEnc, String strKsn) {
			// Adds the MAC to the map from the latest card read and posts it under Tag_8 again;
			// newTransMacFlag yes marks this second post.
			cardInfo.put("transMac", strMacDataEnc);
			cardInfo.put("newTransMacFlag","yes");
			callback(Tag_8, cardInfo);
			printLog("刷卡成功");
		}

		/** 刷卡错误 */
		@Override
		public void onReceiveError(String strStatusCode, int iTradeType,
				String strTradeInfo) {
			StringBuffer sb = new StringBuffer();
			sb.append("状态码:" + strStatusCode + "\n");
			sb.append("交易类型:" + iTradeType + "\n");
			sb.append("交易信息：" + strTradeInfo);
			// Only strTradeInfo reaches the UI, as code 10; the status code and trade type are
			// only logged.
			callback(10, strTradeInfo);
			printLog("刷卡错误:" + sb.toString());
		}

		@Override
		public void onReceiveCloseDevice(boolean isClosed) {
			printLog("设备关闭-->" + isClosed+isDeviceConnected());
		}

		@Override
		public void onReceivePrintOver(boolean isOver) { }

		@Override
		public void onResetCard(boolean isReset) {
			printLog("重置刷卡->" + isReset);
		}

		@Override
		public void onReceiveCardCode(String cardCode) {
			printLog("获取卡号");
		}

		// 进度回调 完成大小/总长
		@Override
		public void onUpdateFirmwarePercent(int finish,int total) {
			try{
				// Integer percent, e.g. 512 of 2048 gives 25, posted as 19 (Tag_13). A total of 0
				// throws ArithmeticException, which is caught and posted as code 10.
				long presents = (finish*100/total);
				callback(19, presents);
			}catch (Exception e){
				e.printStackTrace();
				callback(10, "固件升级异常");
			}
		}
		// 固件升级成功
		@Override
		public void onUpdateFirmwareSuccess() {
			callback(20, "固件升级成功");
		}
		
		@Override
		public void onCreateQrCodeImageSuccess() {
			callback(17, "二维码显示成功");
		}

		@Override
		public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity) {

		}

		@Override
		public void onClearAid(boolean isCleared) {

		}

		@Override
		public void onClearPupKey(boolean isCleared) {

		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String result, String data) { }

		@Override
		public void onReceiveEMVStartResult(String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7) { }

		@Override
		public void onReceiveUpdateParam(boolean isUpdated) { }

		@Override
		public void onSendAPDU(String apdu) {}

	}



	@Override
	public void requestPosSignUpYinSheng(Map<String, String> data) {

	}

	@Override
	public void getMacPin(Map<String, String> data) {

	}

}
