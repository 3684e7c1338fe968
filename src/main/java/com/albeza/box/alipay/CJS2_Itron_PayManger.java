/*
 * Drives a CSwiper card reader behind the PayManger interface: one shared instance owns the reader
 * controller and its listener, and reports back only through callback codes. Here 8 carries card
 * data, 9 carries prompts, 10 carries errors, and 104 carries the device KSN. Blocking reader
 * calls run on new threads, so results arrive later through the listener or callback rather than
 * as return values. If a swipe fails to start, the controller is rebuilt through init, which only
 * creates one while the field is null.
 */
package com.albeza.box.alipay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationNum;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public  class CJS2_Itron_PayManger extends PayManger{
	public CSwiper cSwiperController;
	private CSwiperListener cSwiperListener;
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built object to
	 * another thread.
	 */
	private volatile static CJS2_Itron_PayManger instance;

	public static CJS2_Itron_PayManger getInstance(){
		if(instance==null){
			//同步锁
			synchronized (CJS2_Itron_PayManger.class){
				if (instance==null) {
					instance=new CJS2_Itron_PayManger();
				}
			}
		}
		return instance;
	}
	/**
	 * The constructor sets the application context before init, because init passes mContext to
	 * CSwiper.GetInstance.
	 */
	public CJS2_Itron_PayManger(){
		mContext = CustomApplcation.getInstance();
		init();
	}
	@Override
	public void init() {
		// The null check lets init run again after the controller is cleared. swiperCard's error
		// path and destroy both clear it, and the next init builds a fresh one.
		if(cSwiperController == null) {
			cSwiperListener = new CSwiperListener();
			cSwiperController  = CSwiper.GetInstance(mContext,cSwiperListener);
			printLog("初始itron设备对象");
		}
	}

	@Override
	public void getSKN() {
		// Reads the KSN off the calling thread. A non-empty value is sent with code 104, marks the
		// device connected and broadcasts state true. An empty value or an IllegalStateException
		// reports code 10.
		new Thread() {
			public void run() {
				try {
					try {
						ksn = cSwiperController.getKSN();
					if(!TextUtils.isEmpty(ksn)){
						callback(104, ksn);
						setDeviceConnected(true);
						// 发送广播给系统
						mContext.sendBroadcast(new Intent(
								"com.cn.albeza.device.blue")
								.putExtra("state", true));
					}else{
						callback(10, "返回设备信息错误");
					}
					} catch (IllegalStateException e){
						callback(10, "获取设备信息错误");
					}
				} finally {
				}
			}
			;
		}.start();
	}

	
	@Override
	public void requestPosSignUp(int signType, int signCount, String signData,
			String signWorkKey, int signRetryCount) {

		printLog("请求签到");
	}

	@Override
	public void stopConnectionDevice() {
		// If deleteCSwiper throws IllegalStateException, the field is not nulled and the old
		// controller stays in place.
		if (cSwiperController!=null) {
			try{
				cSwiperController.deleteCSwiper();
				cSwiperController =null;
			}catch(IllegalStateException e){

			}
		}

	}

	@Override
	public void connectionDevice(Object deviceName) {

	}

	@Override
	public void autoConnectionDevice(String address,String name) {

	}

	@Override
	public String getDeviceNames() {
		return "spos2";
	}

	@Override
	public void getMacPin(Map<String, String> params) {

	}

	@Override
	public void showQRCode(String first, String second) {

	}

	@Override
	public void cancelswiperCard() {
		printLog("取消刷卡");
		if(cSwiperController != null){
			printLog("取消刷卡");
			// The cancel runs on its own thread so the caller does not wait on the reader.
			new Thread(){
				@Override
				public void run() {
					cSwiperController.Cancellastcmd();
				}
			}.start();
		}
	}

	@Override
	public void requestPosSignUpYinSheng(Map<String, String> parmas) {
	}

	@Override
	public void destroy() {
		// Clearing instance makes the next getInstance build a new manager and a new controller.
		cSwiperListener=null;
		cSwiperController=null;
		instance = null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(HashMap<String, String> map) {

		new Thread(){
			@SuppressLint("SimpleDateFormat")
			public void run() {
				try{
					Logger.getInstance(mContext.getClass()).setDebug(false);
				TransactionInfo info=new TransactionInfo();
				// Date and time both come from one Date, so they cannot straddle midnight. For
				// example, 23:59:59 on 31 Dec 2024 gives "241231" and "235959".
				Date date = new Date();
				// 交易日期
				TransactionDateTime dateTime = new TransactionDateTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
				dateTime.setDateTime(sdf.format(date));

				// 交易时间
				TransationTime time = new TransationTime();
				SimpleDateFormat onlyTime = new SimpleDateFormat("HHmmss");
				time.setTime(onlyTime.format(date));

				// 交易货币码
				TransationCurrencyCode currencyCode = new TransationCurrencyCode();
				currencyCode.setCode("0156");// 交易货币代码 0156。人民币

				// 交易序列号
				TransationNum transationNum = new TransationNum();
				transationNum.setNum("00000001"); // 交易序列号

				// 交易类型
				TransationType type = new TransationType();
				type.setType("00"); // 交易类型

				info.setDateTime(dateTime);
				info.setCurrencyCode(currencyCode);
				info.setNum(transationNum);
				info.setTime(time);
				info.setType(type);

				// The two binary strings are turned into values that fill the first two bytes of
				// the four-byte capability array. The last two bytes are zero.
				int deviceCapabilitysupportEMVfield = Util
						.binaryStr2Byte("00100000");

				int deviceCapabilitysupportEncfield = Util
						.binaryStr2Byte("00000010");

				byte[] deviceCapabilityData = new byte[] {
						(byte) deviceCapabilitysupportEMVfield,
						(byte) deviceCapabilitysupportEncfield,0,0};
				// The amount is map.get("money") converted by MoneyTools.changeY2F. The card
				// result arrives later through CSwiperListener.onDecodeCompleted.
				cSwiperController.statEmvSwiper((byte) 0x00,
						deviceCapabilityData, null, MoneyTools.changeY2F(map.get("money")), null, 50, info);
			}catch (IllegalStateException e){
					// The controller is nulled before init so that init's null check passes and a
					// new controller is created before the error is reported.
					cSwiperController.deleteCSwiper();
					cSwiperController = null;
					init();
					callback(10, "刷卡错误");
			}
			};
		}.start();
	}

	class CSwiperListener implements CSwiperStateChangedListener {
		CSwiperListener(){}
		@Override
		public void onWaitingForDevice() {
			callback(9, "查找设备中..");
		}

		@Override
		public void onDevicePlugged() {
		}

		@Override
		public void onDeviceUnplugged() {
		}

		@Override
		public void onNoDeviceDetected() {
			callback(10, "未检测到刷卡设备");
		}

		@Override
		public void onWaitingForCardSwipe() {
			callback(9, "请刷卡或者插卡..");
		}

		@Override
		public void onCardSwipeDetected() {
		}

		@Override
		public void onDecodingStart() {
		}

		@Override
		public void onDecodeCompleted(String formatID, String ksn,
				String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN,
				String pan, String expiryDate, String cardHolderName,
				String mac, int cardType, byte[] cardSeriNo,
				byte[] ic55Data, byte[] extraData) {
			// The keys in outntData are what code 8 receivers read. divNo is the KSN and cardNo is
			// the masked PAN, not the full pan.
			HashMap<String, String> outntData = new HashMap<String, String>();
			StringBuffer sb = new StringBuffer();
			sb.append("formatID:" + formatID + "\n")
					.append("ksn:" + ksn + "\n")
					.append("track1Length :" + track1Length + "\n")
					.append("track2Length:" + track2Length + "\n")
					.append("track3Length:" + track3Length + "\n")
					.append("encTracks:" + encTracks + "\n")
					.append("randomNumber: " + randomNumber + "\n")
					.append("maskedPAN :" + maskedPAN + "\n")
					.append("expiryDate:" + expiryDate + "\n")
					.append("cardHolderName : " + cardHolderName + "\n")
					.append("cardHolderName : " + getTradeTime());
			String spce = "";
			String icHex = "";
			// A present card serial number marks an IC card read. It and the field 55 bytes are
			// hex-encoded, and an absent value stays empty.
			if(cardSeriNo!=null){
				spce = Util.BinToHex(cardSeriNo, 0, cardSeriNo.length);
			}
			if (ic55Data != null) {
				icHex = Util.BinToHex(ic55Data, 0, ic55Data.length);
			}
			sb.append("mac: " + mac + "\n").append("cardType: " + cardType + "\n")
					.append("cardSeriNo: " + spce + "\n")
					.append("ic55Data: " + icHex);
			printLog(sb.toString());
			outntData.put("divNo", ksn);
			outntData.put("track1Length", "" + track1Length);
			outntData.put("track2Length", "" + track2Length);
			outntData.put("track3Length", "" + track3Length);
			outntData.put("trackMsg", encTracks);
			outntData.put("cardNo", maskedPAN);
			outntData.put("expiryDate", expiryDate);
			outntData.put("transTime", getTradeTime());
			outntData.put("Div_random", randomNumber);
			outntData.put("newTransMacFlag","yes");
			outntData.put("diviDevice", "spos2");

			// IC versus magnetic stripe is decided only by whether the serial hex is non-empty. A
			// two-character serial is left-padded to three, so "01" becomes "001".
			if (!TextUtils.isEmpty(spce)) {
				//ic卡
				if(spce.length()==2){
					spce = "0"+spce;
				}
				outntData.put("seq", spce);
				outntData.put("icMsg", icHex);
				outntData.put("isICcard", "Yes");
				outntData.put("readCardType", "ic");
			} else {
				//磁条卡
				outntData.put("isICcard", "No");
				outntData.put("readCardType", "track");
			}
			callback(8, outntData);
		}
		@Override
		public void EmvOperationWaitiing() {
			printLog("EmvOperationWaitiing ic卡插入，请勿拔出");
			callback(9, "ic卡插入，请勿拔出");
		}
		@Override
		public void onTimeout() {
			callback(10, "操作超时");
		}
		@Override
		public void onError(int errorCode,String message) {
			callback(10, "error"+message);
		}
		@Override
		public void onInterrupted() {
			callback(10, "用户中断操作");
		}
		@Override
		public void onDecodeError(DecodeResult decodeError) {
			// The device is stopped for every decode error except DECODE_SWIPE_FAIL. Only CRC,
			// unknown and communication errors send code 10, and any other result sends no
			// callback.
			if(decodeError!= DecodeResult.DECODE_SWIPE_FAIL){
				//停止当前设备操作
				cSwiperController.stopCSwiper();
			}
			if(decodeError== DecodeResult.DECODE_CRC_ERROR){
				callback(10, "校验错误");
			}
			if(decodeError== DecodeResult.DECODE_UNKNOWN_ERROR){
				callback(10, "异常错误");
			}
			if(decodeError== DecodeResult.DECODE_COMM_ERROR){
				callback(10, "通讯错误");
			}
		}

		@Override
		public void onICResponse(int responseCode, byte[] outputData,
								 byte[] extraData) {
			printLog("ic回写");
			// The hex strings are computed but not stored or sent, so this method only logs.
			if(outputData!=null){
				Util.BinToHex(outputData, 0, outputData.length);
			}
			if(extraData!=null){
				Util.BinToHex(extraData, 0, extraData.length);
			}

		}

	}

}
