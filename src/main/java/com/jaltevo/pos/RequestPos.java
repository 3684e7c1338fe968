/*
 * Drives a Bluetooth card terminal through one shared BLECommandController and turns each returned
 * CommandReturn into a call on the ICallBackPosInteface set by setCallBack, so a callback must be
 * registered before any request. A caller gets the single instance from getControllerInstance,
 * opens the device, reads device info, loads work keys, then reads cards, computes MACs and
 * completes online EMV processing. Reading device info also latches the unionpay21 flag that later
 * card reads put into their EMV parameters. Failures go to onReceiveError with the device result
 * code, or "-1" when the controller returns null, plus a fixed category number per operation. The
 * ys-prefixed methods are variants that keep a six-digit counter in terminal parameter slot 2
 * through getUserData and setUserData.
 */
package com.jaltevo.pos;

import android.content.Context;

import com.itron.android.ftf.Util;
import com.itron.android.lib.Logger;
import com.itron.protol.android.BLECommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.TransactionDateTime;
import com.itron.protol.android.TransactionInfo;
import com.itron.protol.android.TransationCurrencyCode;
import com.itron.protol.android.TransationTime;
import com.itron.protol.android.TransationType;

import java.io.UnsupportedEncodingException;

/**
 * entry class
 */
public class RequestPos implements IRequestPosInteface {

	public static final int ERROR_CODE = -1;

	/**
	 * Static, so one logger serves every instance; setLogCtrl switches its debug output on or off.
	 */
	static Logger logger = Logger.getInstance(RequestPos.class);

	/**
	 * Every device command goes through this controller, obtained in the constructor with this
	 * object's listener; each request method reads its CommandReturn and forwards the outcome.
	 */
	private BLECommandController itcommm;
	
	private Context mContext;

	private MCommunicationListener mCommunicationListener;

	/**
	 * Receives every result and error; set it through setCallBack before any request, because the
	 * request methods call it without a null check.
	 */
	ICallBackPosInteface mICallBackPosInteface;
	
	/**
	 * The single instance handed out by getControllerInstance.
	 */
	private static RequestPos mRequestPos;

	/**
	 * Set to true by requestDeviceInfo when the device reports Return_UNIONPAY21 and never set
	 * back to false here. checkCard and ysCheckCard then send a last EMV parameter byte of 64
	 * instead of 0, so device info should be read before card reads.
	 */
	private boolean unionpay21 = false;
	
	private RequestPos(Context context) {
		this.mContext = context;
		// The listener is built with this instance before the controller is obtained with it, so
		// communication events can be routed back here.
		mCommunicationListener = new MCommunicationListener(this);
		itcommm = BLECommandController.GetInstance(this.mContext,
				mCommunicationListener);
	}
	
	public static RequestPos getControllerInstance(Context mContext) {
		// The instance is created on the first call only; a Context passed on later calls is not
		// used, and the first one stays in effect.
		if (mRequestPos == null) {
			mRequestPos = new RequestPos(mContext);
		}
		return mRequestPos;
	}
	
	/**
	 * 读取终端自定义参数
	 * @param type 参数索引
	 * @return 参数值，默认为"000001"
	 */
	private String getUserData(int type){
		logger.error("getUserData");
		// Returned unchanged when the controller gives null, a non-zero result, no parameter bytes
		// or a zero value length.
		String resultStr = "000001";
		byte[] preProcessData = new byte[3];
		preProcessData[0] = 0;//Preprocess data length
		preProcessData[1] = 1;// index
		// Only the low eight bits of type fit here, so values above 255 wrap.
		preProcessData[2] = (byte) type;// index
		
		CommandReturn cmdReturn = null;
		cmdReturn = itcommm.getTerminalParameters(preProcessData);
		if(cmdReturn!=null){
			if(cmdReturn.Return_Result!=0){
				logger.debug("数据上传失败");
			}else{
				logger.debug("数据上传成功");
				if(cmdReturn.terminalParameters!=null){
					String dataStr = Util.BinToHex(cmdReturn.terminalParameters, 0, cmdReturn.terminalParameters.length);
					logger.debug("终端参数: " + dataStr);
					// Bytes 2 and 3 of the reply hold the value length big-endian, and the value
					// starts at byte 4; for example 0x00 and 0x06 give 6, so bytes 4 to 9 are
					// copied.
					int dataLength = ((cmdReturn.terminalParameters[2]&0xFF)<<8)+(cmdReturn.terminalParameters[3]&0xFF);
					logger.debug("dataLength: " + dataLength);
					if(dataLength!=0){
						byte[] resultByte = new byte[dataLength];
						System.arraycopy(cmdReturn.terminalParameters, 4, resultByte, 0, dataLength);
						try {
							// Decoded as GBK, the same charset setUserData writes with; if
							// decoding throws, the default value stays.
							resultStr = new String(resultByte, "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					logger.debug("resultStr: " + resultStr);
				}else{
					logger.debug("数据上传失败");
				}
			}
		}
		
		return resultStr;
	}
	
	/**
	 * 保存终端自定义参数
	 * @param type 参数索引
	 * @param data 参数值
	 */
	private void setUserData(int type, String data){
		logger.error("setUserData");
		byte[] preProcessDataTemp = null;
		try {
			preProcessDataTemp = data.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int preProcessLength = preProcessDataTemp.length;
		// Layout for data "000123", which is 6 GBK bytes: the array is 12 bytes long, bytes 0-1
		// hold 10 (the length minus this 2-byte prefix), byte 2 the parameter count 1, byte 3 the
		// index, bytes 4-5 the value length 6, and bytes 6-11 the value.
		byte[] preProcessData = new byte[preProcessLength+6];
		preProcessData[0] = (byte) ((preProcessData.length - 2) / 0x100);// Preprocess data length
		preProcessData[1] = (byte) ((preProcessData.length - 2) % 0x100);
		preProcessData[2] = 1;//number of param
		preProcessData[3] = (byte) type;// index
		preProcessData[4] = (byte) (preProcessLength / 0x100);// Preprocess data length
		preProcessData[5] = (byte) (preProcessLength % 0x100);
		System.arraycopy(preProcessDataTemp, 0, preProcessData, 6, preProcessLength);

		CommandReturn cmdReturn = null;
		cmdReturn = itcommm.saveParameters(preProcessData);
		// The outcome is only logged; callers get no result back.
		if(cmdReturn==null||cmdReturn.Return_Result!=0){
			logger.debug("数据保存失败");
		}else{
			logger.debug("数据保存成功");
		}
	}
	
	@Override
	public void requestOpenDevice(int connectType, String macAddress, int slot) {
		// The connection style is set before opening. openDevice returns 0 on success, which the
		// callback receives as true.
		itcommm.setConectStyle(true);
		int isOpened = 0;
		isOpened = itcommm.openDevice(macAddress);
		mICallBackPosInteface.onReceiveOpenDevice(isOpened == 0);
	}

	@Override
	public void requestCloseDevice() {
		// No callback follows closing.
		itcommm.closeDevice();
	}

	@Override
	public void requestDeviceInfo(int slot) {
		CommandReturn cmdByte = itcommm.getTerminalTypeReNew();

		if (null == cmdByte) {
			mICallBackPosInteface.onReceiveError("-1",
					3, "获取设备信息失败");
			return;
		}

		// Error category 3 is the same one the key-loading methods report under.
		if (cmdByte.Return_Result != 0x00) {
			mICallBackPosInteface.onReceiveError(cmdByte.Return_Result + "",
					3, "获取设备信息失败");
			return;
		}

		logger.debug("Return_Result:" + cmdByte.Return_Result);
		StringBuilder str = new StringBuilder().append("设备类型: "
				+ cmdByte.deviceType + "\n");
		
		if(cmdByte.Return_UNIONPAY21){
			unionpay21 = true;
		}

		// Device info is reported only when a terminal number is present; otherwise a successful
		// read ends without any callback.
		if (cmdByte.terminalNum != null) {

			String terminalNum = new String(cmdByte.terminalNum);
			// The PSAM number is trimmed of surrounding whitespace and passed as the second
			// callback argument.
			String ysSn = new String(cmdByte.Return_PSAMNo).trim().toString();//获取PSAM号
			str.append("terminalNum: " + terminalNum + "\n").append(
					"ysSn: " + ysSn + "\n");
			
			logger.debug("terminalNum:" + str.toString());

			mICallBackPosInteface.onReceiveDeviceInfo(terminalNum, ysSn);
		}
	}

	@Override
	public void requestPosSignUp(String dateTime, String deviceWorkKey, int workKeyFlag) {
		byte[] workKey = null;
		byte[] workPin = null;
		byte[] workMac = null;
		int len = deviceWorkKey.length();
		// Each slice is 40 hex chars, or 20 bytes, for the key, PIN key and MAC key in that order.
		// Below 120 chars all three stay null and are still sent.
		if (len >= 120) {
			workKey = Util.HexToBin(deviceWorkKey.substring(0, 40));
			workPin = Util.HexToBin(deviceWorkKey.substring(40, 80));
			workMac = Util.HexToBin(deviceWorkKey.substring(80, 120));
		}

		// This is the three-key form of Get_RenewKey; ysRequestPosSignUp uses the four-argument
		// form with a leading 1.
		CommandReturn cmdByte = itcommm.Get_RenewKey(workKey, workPin, workMac);

		if (null == cmdByte) {
			mICallBackPosInteface.onReceiveError("-1",
					3, "灌入工作密钥失败");
			return;
		}

		// Only result 0 reports success; anything else carries its code under category 3.
		if (cmdByte.Return_Result == 0x00) {
			mICallBackPosInteface.onReceiveSignUp(true);
		} else {
			mICallBackPosInteface.onReceiveError(cmdByte.Return_Result + "",
					3, "灌入工作密钥失败");
		}
	}

	@Override
	public void requestPrintData(String[] strPrint, int printLine) {

	}

	@Override
	public void requestGetCardCode(int getCardCodeType, int keyIndex) {
		// keyIndex is passed straight to the device.
		CommandReturn cmdReturn = itcommm.Get_CardNo(keyIndex);
		if (null == cmdReturn) {
			mICallBackPosInteface.onReceiveError("-1",
					5,
					"获取卡号明文失败");
			return;
		}
		if (cmdReturn.Return_Result == 0) {
			logger.error("Return_CardNo length="
					+ cmdReturn.Return_CardNo.length);
			// The card number bytes become a String with the platform default charset.
			mICallBackPosInteface.onReceiveCardCode(new String(
					cmdReturn.Return_CardNo));
		} else {
			mICallBackPosInteface.onReceiveError(
					cmdReturn.Return_Result + "",
					5,
					"获取卡号明文失败");
		}
	}

	@Override
	public void requestMacDataEnc(byte[] macKeyIndex, byte[] macData, int macDataType) {
		logger.debug("requestMacDataEnc");
		CommandReturn cmdReturn = null;
		// The first two arguments are fixed at 0 and 1; the caller supplies the key index and the
		// data.
		cmdReturn = itcommm.Get_MAC(0, 1, macKeyIndex, macData);

		if (null == cmdReturn) {
			mICallBackPosInteface.onReceiveError("-1",
					5,
					"获取卡号明文失败");
			return;
		}

		if (cmdReturn.Return_Result == 0) {
			// A successful result without MAC bytes sends no callback at all.
			if (cmdReturn.Return_PSAMMAC != null) {
				String mac = Util.BinToHex(cmdReturn.Return_PSAMMAC);
				logger.debug("mac计算成功 " + "mac: " + mac);
				// The hex MAC is split after its first 8 characters; for a 16-character result the
				// callback gets characters 0-7 and then 8-15.
				mICallBackPosInteface.onReceiveMacDataEnc(mac.substring(0, 8), mac.substring(8));
			}
		} else {
			logger.debug("mac计算错误");
			mICallBackPosInteface.onReceiveError(
					cmdReturn.Return_Result + "",
					5,
					"获取卡号明文失败");
		}
	}

	@Override
	public void setCallBack(ICallBackPosInteface callBack) {
		this.mICallBackPosInteface = callBack;
	}
	
	/**
	 * 在设备上显示二维码
	 */
	public void generateQRCode(int time, String qrContent) {
		logger.error("generateQRCode");
		logger.error("keepShowTime： " + time);
		logger.error("content： " + qrContent);
		CommandReturn cmdReturn = null;
		// Only the first of the four option bytes is set, to 1; craeteQrcodImage sends the same
		// bytes.
		byte[] byte2 = new byte[4];
		byte2[0] = 1;
		
		cmdReturn = itcommm.generateQRCode(byte2, qrContent, time);
		// Result 0 reports success. Results other than 0, 14 and 1, including a null return, are
		// reported as 20.
		if (null != cmdReturn
				&& cmdReturn.Return_Result == 0) {
			mICallBackPosInteface.onShowQrcodeSuccess();
			return;
		}

		if (null != cmdReturn
				&& cmdReturn.Return_Result == 14) {
			logger.error("取消显示二维码");
			mICallBackPosInteface.onShowQrcodeError(
					14, "取消显示二维码");
			return;
		}

		if (null != cmdReturn
				&& cmdReturn.Return_Result == 1) {
			logger.error("显示二维码超时");
			mICallBackPosInteface.onShowQrcodeError(1,
					"显示二维码超时");
			return;
		}

		logger.error("二维码生成错误");
		mICallBackPosInteface.onShowQrcodeError(
				20, "二维码生成错误");
	}

	// **************************
	// emv
	// ************************************
	@Override
	public void emvUpdateParam(int hostIndex, int isSendScript, byte[] emvParam,
			int scriptType) {
		int updateMode = 0;
		// isSendScript 0 selects update mode 1; any other value selects mode 0.
		if (isSendScript == 0) {
			updateMode = 1;
		} else {
			updateMode = 0;
		}

		CommandReturn cmdReturn = null;

		// The second argument is fixed at 2, and emvParam is sent as given.
		cmdReturn = itcommm.updateTerminalParameters(updateMode, 2, emvParam);
		if (null == cmdReturn) {
			logger.debug("参数下载失败");
			mICallBackPosInteface.onReceiveError("-1",
					255, "参数下载失败");
			return;
		}
		if (cmdReturn.Return_Result == 0) {
			logger.debug("参数下载成功: ");
			mICallBackPosInteface.onReceiveUpdateParam(true);
		} else {
			logger.debug("参数下载失败");
			mICallBackPosInteface.onReceiveError(
					cmdReturn.Return_Result + "",
					255, "参数下载失败");
		}
	}
	
	@Override
	public void emvStop(){
		logger.debug("emvStop");
		CommandReturn cmdReturn = null;
		// The outcome is only logged; no callback reports whether stopping worked, so cancelTrade
		// is silent as well.
		cmdReturn = itcommm.Get_CommExit();
		if (null == cmdReturn) {
			logger.debug("停止失败");
			return;
		}
		if (cmdReturn.Return_Result == 0) {
			logger.debug("停止成功");
		} else {
			logger.debug("停止失败");
		}
	}

	@Override
	public void checkCard(int exchangeKeyboardUp, byte[] supportCardType, String unpsWork,
			String timeout, byte cardMutualType) {
		TransactionInfo transcationInfo = new TransactionInfo();

		TransactionDateTime date = new TransactionDateTime();
		date.setDateTime(Util.getCurrentDate());
		TransationTime time = new TransationTime();
		time.setTime(Util.getCurrentTime());

		TransationCurrencyCode currCode = new TransationCurrencyCode();

		currCode.setCode("0156");

		TransationType type = new TransationType();
		// Only cardMutualType 0 and 0x31 set a transaction type; any other value leaves it unset.
		if (cardMutualType == 0) {
			type.setType("00");
		} else if (cardMutualType == 0x31) {
			type.setType("31");
		}
		transcationInfo.setDateTime(date);
		transcationInfo.setCurrencyCode(currCode);
		transcationInfo.setTime(time);
		transcationInfo.setType(type);

		Util.binaryStr2Byte("11001010");
		Util.binaryStr2Byte("00111011");
		Util.binaryStr2Byte("01111111");

		byte[] emvPara = null;
		
		// The last parameter byte follows the unionpay21 flag latched by requestDeviceInfo.
		if(unionpay21){
			emvPara = new byte[] {-128, 123, 12, 64};
		} else {
			emvPara = new byte[] {-128, 123, 12, 0};
		}
		byte[] DeviceConfig = null;
		
		CommandReturn cmdReturn;
		
		// Integer.valueOf throws NumberFormatException for a non-numeric timeout before any
		// command is sent.
		cmdReturn = itcommm.statEmvSwiper(33, 
				1, 
				1, 
				1,
				emvPara, "123".getBytes(), unpsWork, DeviceConfig, Integer.valueOf(timeout), transcationInfo);
		
		if(cmdReturn!=null){
			if (cmdReturn.Return_Result != 0) {
				// Results 10 and 14 get their own messages; every non-zero result stops here under
				// category 4.
				if (cmdReturn.Return_Result == 10) {
					mICallBackPosInteface.onReceiveError(
							cmdReturn.Return_Result + "", 4,
							"用户取消");
				} else if (cmdReturn.Return_Result == 14) {
					mICallBackPosInteface.onReceiveError(
							cmdReturn.Return_Result + "", 4,
							"取消操作");
				} else {
					mICallBackPosInteface.onReceiveError(
							cmdReturn.Return_Result + "", 4,
							"获取卡信息失败");
				}
				return;
			}

			logger.error("CardType:" + cmdReturn.CardType + "\n");

			if (cmdReturn.Return_CardNo != null) {
				logger.debug("Return_CardNo length:"
						+ cmdReturn.Return_CardNo.length + "\n");
			}

			logger.debug("cmdret.CardType:" + cmdReturn.CardType);
			if (cmdReturn.Return_ENCCardNo != null) {
				logger.debug("Return_ENCCardNo:"
						+ Util.BinToHex(cmdReturn.Return_ENCCardNo, 0,
								cmdReturn.Return_ENCCardNo.length) + "\n");
			}
			
			if(cmdReturn.orignalTrackLenghts!=null && cmdReturn.orignalTrackLenghts.length==3){
				logger.debug("orignalTrackLenghts[0]: " + cmdReturn.orignalTrackLenghts[0]);
				logger.debug("orignalTrackLenghts[1]: " + cmdReturn.orignalTrackLenghts[1]);
				logger.debug("orignalTrackLenghts[2]: " + cmdReturn.orignalTrackLenghts[2]);
			}
			
			if(cmdReturn.orignalTrackLengths!=null && cmdReturn.orignalTrackLengths.length==3){
				logger.debug("orignalTrackLengths[0]: " + cmdReturn.orignalTrackLengths[0]);
				logger.debug("orignalTrackLengths[1]: " + cmdReturn.orignalTrackLengths[1]);
				logger.debug("orignalTrackLengths[2]: " + cmdReturn.orignalTrackLengths[2]);
			}
			
			if(cmdReturn.trackLengths!=null && cmdReturn.trackLengths.length==3){
				logger.debug("trackLengths[0]: " + cmdReturn.trackLengths[0]);
				logger.debug("trackLengths[1]: " + cmdReturn.trackLengths[1]);
				logger.debug("trackLengths[2]: " + cmdReturn.trackLengths[2]);
			}

			if (cmdReturn.Return_PSAMTrack != null) {
				String trackStr = Util.BinToHex(cmdReturn.Return_PSAMTrack, 0,
						cmdReturn.Return_PSAMTrack.length);
				logger.debug("trackStr length:" + trackStr.length() + "\n");
				// the last 4 bytes of the track data form the random
				cmdReturn.Return_PSAMRandom = new byte[8];
				// The random is built as FF, then the last 8 hex characters of the track, then
				// 313233, giving 8 bytes. Those 8 characters are then cut off so that only track
				// data remains.
				cmdReturn.Return_PSAMRandom = Util.HexToBin("FF"
						+ trackStr.substring(trackStr.length() - 8) + "313233");
				trackStr = trackStr.substring(0,
						trackStr.length() - 8);
				
				// trackLengths holds byte counts, so shifting left by one gives hex characters.
				// With trackLengths[1] = 19 the first 38 characters become Track2 and the rest is
				// Track3, which is kept only when trackLengths[2] is above 0.
				if (cmdReturn.trackLengths != null
						&& cmdReturn.trackLengths.length == 3) {
					cmdReturn.Return_Track2 = Util.HexToBin(trackStr
							.substring(0, cmdReturn.trackLengths[1] << 1));
					String track3 = trackStr.substring(
							cmdReturn.trackLengths[1] << 1,
							trackStr.length());
					if (cmdReturn.trackLengths[2] > 0) {
						cmdReturn.Return_Track3 = Util.HexToBin(track3);
					}
				}
			}

			if (cmdReturn.Return_PAN != null) {
				logger.debug("Return_PAN length:"
						+ cmdReturn.Return_PAN.length + "\n");
			}

			if (cmdReturn.Return_PinRandom != null) {
				logger.debug("Return_PinRandom length:"
						+ cmdReturn.Return_PinRandom.length + "\n");
			}

			if (cmdReturn.Return_PSAMPIN != null) {
				logger.debug("Return_PSAMPIN length:"
						+ cmdReturn.Return_PSAMPIN.length + "\n");
			}

			if (cmdReturn.Return_PSAMMAC != null) {
				logger.debug("Return_PSAMMAC:"
						+ Util.BinToHex(cmdReturn.Return_PSAMMAC, 0,
								cmdReturn.Return_PSAMMAC.length) + "\n");
			}

			if (cmdReturn.Return_PSAMRandom != null) {
				logger.debug("Return_PSAMRandom:"
						+ Util.BinToHex(cmdReturn.Return_PSAMRandom, 0,
								cmdReturn.Return_PSAMRandom.length) + "\n");
			}

			if (cmdReturn.Return_TerSerialNo != null) {
				logger.debug("Return_TerSerialNo:"
						+ Util.BinToHex(cmdReturn.Return_TerSerialNo, 0,
								cmdReturn.Return_TerSerialNo.length) + "\n");
			}

			if (cmdReturn.Return_TerID != null) {
				logger.debug("Return_TerID:"
						+ Util.BinToHex(cmdReturn.Return_TerID, 0,
								cmdReturn.Return_TerID.length) + "\n");
			}

			if (cmdReturn.Return_PSAMNo != null) {
				logger.debug("Return_PSAMNo:"
						+ Util.BinToHex(cmdReturn.Return_PSAMNo, 0,
								cmdReturn.Return_PSAMNo.length) + "\n");
			}

			if (cmdReturn.CardSerial != null) {
				logger.debug("CardSerial:"
						+ Util.BinToHex(cmdReturn.CardSerial, 0,
								cmdReturn.CardSerial.length) + "\n");
			}

			if (cmdReturn.cardexpiryDate != null) {
				String expiryDate = Util.BinToHex(cmdReturn.cardexpiryDate, 0,
						cmdReturn.cardexpiryDate.length);
				logger.debug("cardexpiryDate:" + expiryDate + "\n");
			}
			if (cmdReturn.emvDataInfo != null) {
				String emvDatastr = Util.BinToHex(cmdReturn.emvDataInfo, 0,
						cmdReturn.emvDataInfo.length);
				logger.debug("emvDataInfo:" + emvDatastr + "\n");
			}

			/**
			 * 01 magnetic stripe card, 02 chip card, 03 contactless
			 */
			String cardType = "01";
			String cardSerialTemp = "";
			String icdata = "";
			// CardType 0 and 2 map to 01. Only types 1 and 3 also fill the card serial and IC data
			// hex; any other value keeps 01 with both left empty.
			if (cmdReturn.CardType == 0
					|| cmdReturn.CardType == 2) {
				cardType = "01";
			} else if (cmdReturn.CardType == 1) {
				cardType = "02";
				cardSerialTemp = Util.BinToHex(cmdReturn.CardSerial);
				icdata = Util.BinToHex(cmdReturn.emvDataInfo);
			} else if (cmdReturn.CardType == 3) {
				cardType = "03";
				cardSerialTemp = Util.BinToHex(cmdReturn.CardSerial);
				icdata = Util.BinToHex(cmdReturn.emvDataInfo);
			}
			String pinBlock = Util.BinToHex(cmdReturn.Return_PSAMPIN);
			// An all-FF 12-byte PIN field is shortened to the 8-byte all-FF form before reporting.
			if(pinBlock.equals("FFFFFFFFFFFFFFFFFFFFFFFF")){
				pinBlock = "FFFFFFFFFFFFFFFF";
			}
			// The terminal serial is passed in both the second and third positions; tracks, PIN
			// block and random go as hex, card number and expiry as Strings.
			mICallBackPosInteface.onReceiveCardInfo(
					cardType,
					new String(cmdReturn.Return_TerSerialNo),
					new String(cmdReturn.Return_TerSerialNo),
					null,
					Util.BinToHex(cmdReturn.Return_Track2
							),
					Util.BinToHex(cmdReturn.Return_Track3
							),
					pinBlock,
					Util.BinToHex(cmdReturn.Return_PSAMRandom),
					new String(cmdReturn.Return_ENCCardNo),
					new String(cmdReturn.cardexpiryDate),
					"",
					cardSerialTemp,
					icdata);
			// When the card read reports Return_UNIONPAY21, a second callback follows with the
			// terminal serial and its encrypted form, device type 03 and an empty model.
			if(cmdReturn.Return_UNIONPAY21)
			{
				DeviceTwentyOneEntity mEntity = new DeviceTwentyOneEntity();
				mEntity.setDeviceSerialNum(new String(cmdReturn.terminalSerialNo));
				mEntity.setDeviceType("03");
				mEntity.setDeviceModel("");
				mEntity.setDeviceEncryptNum(new String(cmdReturn.terminalSerialNoEnc));

				mICallBackPosInteface.onReceiveTwentyOneInfo(mEntity);
			}
		}else {
			mICallBackPosInteface.onReceiveError(
					"-1", 
					4,
					"获取卡信息失败");
		}
	}
	
	@Override
	public void emvOnlineDataProcess(int onlineResult, String emvSecondData, int respCodeFlag) {
		// The issuer response hex string is converted to bytes and sent with the fixed code "00".
		CommandReturn cmdReturn = itcommm.secondIssuanceRe("00", Util.hexStringToByteArray(emvSecondData));

		if (null == cmdReturn) {
			logger.error("IC卡回写失败");
			mICallBackPosInteface.onReceiveError("-1",
					255,
					"IC卡回写失败");
			return;
		}

		if (cmdReturn.Return_Result == 0) {
			StringBuffer randStr = new StringBuffer();
			randStr.append("resultIC:" + cmdReturn.resultIC + "\n");
			if (cmdReturn.resuiltScriptIC != null) {
				randStr.append("resuiltScriptIC:"
						+ Util.BinToHex(cmdReturn.resuiltScriptIC, 0,
								cmdReturn.resuiltScriptIC.length) + "\n");
			}

			if (cmdReturn.resuiltDataIC != null) {
				randStr.append("resuiltDataIC:"
						+ Util.BinToHex(cmdReturn.resuiltDataIC, 0,
								cmdReturn.resuiltDataIC.length) + "\n");
			}
			logger.debug(randStr.toString());

			// The IC data and script results go back as hex; above, they are logged only when
			// present.
			mICallBackPosInteface.onReceiveEMVOnlineDataProcessResult(
					Util.BinToHex(cmdReturn.resuiltDataIC),
					Util.BinToHex(cmdReturn.resuiltScriptIC));
		} else {
			logger.error("IC卡回写失败");
			mICallBackPosInteface.onReceiveError(cmdReturn.Return_Result + "",
					255,
					"IC卡回写失败");
		}
	}

	
	public void ysCheckCard(int exchangeKeyboardUp, byte[] supportCardType, String unpsWork, 
			String timeout, byte cardMutualType) {
		TransactionInfo transcationInfo = new TransactionInfo();

		TransactionDateTime date = new TransactionDateTime();
		date.setDateTime(Util.getCurrentDate());
		TransationTime time = new TransationTime();
		time.setTime(Util.getCurrentTime());

		TransationCurrencyCode currCode = new TransationCurrencyCode();

		currCode.setCode("0156");

		TransationType type = new TransationType();
		if (cardMutualType == 0) {
			type.setType("00");
		} else if (cardMutualType == 0x31) {
			type.setType("31");
		}
		transcationInfo.setDateTime(date);
		transcationInfo.setCurrencyCode(currCode);
		transcationInfo.setTime(time);
		transcationInfo.setType(type);

		// YinSheng mode is set on the controller before the card read. Unlike checkCard, the read
		// passes null where checkCard passes the bytes of "123".
		itcommm.setYinSheng(true);
		byte[] emvPara = null;
		
		if(unionpay21){
			emvPara = new byte[] {-128, 123, 12, 64};
		} else {
			emvPara = new byte[] {-128, 123, 12, 0};
		}
		byte[] DeviceConfig = null;
		
		CommandReturn cmdReturn;
		
		cmdReturn = itcommm.statEmvSwiper(33, 
				1, 
				1, 
				1,
				emvPara, null, unpsWork, DeviceConfig, Integer.valueOf(timeout), transcationInfo);
		
		if(cmdReturn!=null){
			if (cmdReturn.Return_Result != 0) {
				if (cmdReturn.Return_Result == 10) {
					mICallBackPosInteface.onReceiveError(
							cmdReturn.Return_Result + "", 4,
							"用户取消");
				} else if (cmdReturn.Return_Result == 14) {
					mICallBackPosInteface.onReceiveError(
							cmdReturn.Return_Result + "", 4,
							"取消操作");
				} else {
					mICallBackPosInteface.onReceiveError(
							cmdReturn.Return_Result + "", 4,
							"获取卡信息失败");
				}
				return;
			}

			logger.error("CardType:" + cmdReturn.CardType + "\n");

			if (cmdReturn.Return_CardNo != null) {
				logger.debug("Return_CardNo length:"
						+ cmdReturn.Return_CardNo.length + "\n");
			}

			logger.debug("cmdret.CardType:" + cmdReturn.CardType);
			if (cmdReturn.Return_ENCCardNo != null) {
				logger.debug("Return_ENCCardNo:"
						+ Util.BinToHex(cmdReturn.Return_ENCCardNo, 0,
								cmdReturn.Return_ENCCardNo.length) + "\n");
			}
			
			if(cmdReturn.orignalTrackLenghts!=null && cmdReturn.orignalTrackLenghts.length==3){
				logger.debug("orignalTrackLenghts[0]: " + cmdReturn.orignalTrackLenghts[0]);
				logger.debug("orignalTrackLenghts[1]: " + cmdReturn.orignalTrackLenghts[1]);
				logger.debug("orignalTrackLenghts[2]: " + cmdReturn.orignalTrackLenghts[2]);
			}
			
			if(cmdReturn.orignalTrackLengths!=null && cmdReturn.orignalTrackLengths.length==3){
				logger.debug("orignalTrackLengths[0]: " + cmdReturn.orignalTrackLengths[0]);
				logger.debug("orignalTrackLengths[1]: " + cmdReturn.orignalTrackLengths[1]);
				logger.debug("orignalTrackLengths[2]: " + cmdReturn.orignalTrackLengths[2]);
			}
			
			if(cmdReturn.trackLengths!=null && cmdReturn.trackLengths.length==3){
				logger.debug("trackLengths[0]: " + cmdReturn.trackLengths[0]);
				logger.debug("trackLengths[1]: " + cmdReturn.trackLengths[1]);
				logger.debug("trackLengths[2]: " + cmdReturn.trackLengths[2]);
			}

			// Unlike checkCard, no random is taken from the track: the whole hex string is split
			// between Track2 and Track3 by trackLengths[1].
			if (cmdReturn.Return_PSAMTrack != null) {
				String trackStr = Util.BinToHex(cmdReturn.Return_PSAMTrack, 0,
						cmdReturn.Return_PSAMTrack.length);
				logger.debug("trackStr length:" + trackStr.length() + "\n");
				
				if (cmdReturn.trackLengths != null
						&& cmdReturn.trackLengths.length == 3) {
					cmdReturn.Return_Track2 = Util.HexToBin(trackStr
							.substring(0, cmdReturn.trackLengths[1] << 1));
					String track3 = trackStr.substring(
							cmdReturn.trackLengths[1] << 1,
							trackStr.length());
					if (cmdReturn.trackLengths[2] > 0) {
						cmdReturn.Return_Track3 = Util.HexToBin(track3);
					}
				}
			}

			if (cmdReturn.Return_PAN != null) {
				logger.debug("Return_PAN length:"
						+ cmdReturn.Return_PAN.length + "\n");
			}

			if (cmdReturn.Return_PinRandom != null) {
				logger.debug("Return_PinRandom length:"
						+ cmdReturn.Return_PinRandom.length + "\n");
			}

			if (cmdReturn.Return_PSAMPIN != null) {
				logger.debug("Return_PSAMPIN length:"
						+ cmdReturn.Return_PSAMPIN.length + "\n");
			}

			if (cmdReturn.Return_PSAMMAC != null) {
				logger.debug("Return_PSAMMAC:"
						+ Util.BinToHex(cmdReturn.Return_PSAMMAC, 0,
								cmdReturn.Return_PSAMMAC.length) + "\n");
			}

			if (cmdReturn.Return_PSAMRandom != null) {
				logger.debug("Return_PSAMRandom:"
						+ Util.BinToHex(cmdReturn.Return_PSAMRandom, 0,
								cmdReturn.Return_PSAMRandom.length) + "\n");
			}

			if (cmdReturn.Return_TerSerialNo != null) {
				logger.debug("Return_TerSerialNo:"
						+ Util.BinToHex(cmdReturn.Return_TerSerialNo, 0,
								cmdReturn.Return_TerSerialNo.length) + "\n");
			}

			if (cmdReturn.Return_TerID != null) {
				logger.debug("Return_TerID:"
						+ Util.BinToHex(cmdReturn.Return_TerID, 0,
								cmdReturn.Return_TerID.length) + "\n");
			}

			if (cmdReturn.Return_PSAMNo != null) {
				logger.debug("Return_PSAMNo:"
						+ Util.BinToHex(cmdReturn.Return_PSAMNo, 0,
								cmdReturn.Return_PSAMNo.length) + "\n");
			}

			if (cmdReturn.CardSerial != null) {
				logger.debug("CardSerial:"
						+ Util.BinToHex(cmdReturn.CardSerial, 0,
								cmdReturn.CardSerial.length) + "\n");
			}

			if (cmdReturn.cardexpiryDate != null) {
				String expiryDate = Util.BinToHex(cmdReturn.cardexpiryDate, 0,
						cmdReturn.cardexpiryDate.length);
				logger.debug("cardexpiryDate:" + expiryDate + "\n");
			}
			if (cmdReturn.emvDataInfo != null) {
				String emvDatastr = Util.BinToHex(cmdReturn.emvDataInfo, 0,
						cmdReturn.emvDataInfo.length);
				logger.debug("emvDataInfo:" + emvDatastr + "\n");
			}
			if (cmdReturn.ysDesKey != null) {
				logger.debug("ysDesKey length:" + cmdReturn.ysDesKey.length + "\n");
			}
			
			/**
			 * 01 magnetic stripe card, 02 chip card, 03 contactless
			 */
			String cardType = "01";
			String cardSerialTemp = "";
			String icdata = "";
			if (cmdReturn.CardType == 0
					|| cmdReturn.CardType == 2) {
				cardType = "01";
			} else if (cmdReturn.CardType == 1) {
				cardType = "02";
				cardSerialTemp = Util.BinToHex(cmdReturn.CardSerial);
				icdata = Util.BinToHex(cmdReturn.emvDataInfo);
			} else if (cmdReturn.CardType == 3) {
				cardType = "03";
				cardSerialTemp = Util.BinToHex(cmdReturn.CardSerial);
				icdata = Util.BinToHex(cmdReturn.emvDataInfo);
			}
			
			String pinBlock = Util.BinToHex(cmdReturn.Return_PSAMPIN);
			
			if(pinBlock.equals("FFFFFFFFFFFFFFFFFFFFFFFF")){
				pinBlock = "FFFFFFFFFFFFFFFF";
			}

			//获取自定义数据-凭证号
			String ysPzh = this.getUserData(2);
			logger.debug("ysPzh: " + ysPzh);
			// If the stored value is not a number, the exception is caught and nothing is saved;
			// the card result is still reported.
			try {
				//凭证号加一，达到999999则清零
				int ysPzha = Integer.valueOf(ysPzh).intValue() + 1;
				StringBuffer ysPzhBuffer = new StringBuffer();
				// Worked values: a stored 000123 becomes 124 and is saved as 000124; 999998
				// becomes 999999, which reaches the limit and is saved as 000000.
				String ysPzhNumStr = String.valueOf(ysPzha >= 999999 ? 0 : ysPzha);
				logger.debug("ysPzhNumStr: " + ysPzhNumStr);
				for (int i = 0; i < (6-ysPzhNumStr.length()); i++) {
					ysPzhBuffer.append("0");
				}
				ysPzhBuffer.append(ysPzhNumStr);
				logger.debug("ysPzhBuffer: " + ysPzhBuffer.toString());
				//保存自定义数据-凭证号+1
				this.setUserData(2, ysPzhBuffer.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			/**
			 * 回调中额外带上PSAM卡号、ysDesKey和凭证号
			 */
			String ysPzhByte = new String(cmdReturn.Return_PSAMNo).trim().toString();//获取PSAM号
			
			// The callback gets ysPzh as read before the increment, while the device now holds the
			// next value. It also gets the trimmed PSAM number and the hex of ysDesKey.
			mICallBackPosInteface.onReceiveCardInfo(
					cardType,
					new String(cmdReturn.Return_TerSerialNo),
					new String(cmdReturn.Return_TerSerialNo),
					null,
					Util.BinToHex(cmdReturn.Return_Track2
							),
					Util.BinToHex(cmdReturn.Return_Track3
							),
					pinBlock,
					Util.BinToHex(cmdReturn.Return_PSAMRandom),
					new String(cmdReturn.Return_ENCCardNo),
					new String(cmdReturn.cardexpiryDate),
					"",
					cardSerialTemp,
					icdata,
					ysPzhByte,
					Util.BinToHex(cmdReturn.ysDesKey),
					ysPzh
					);
			if(cmdReturn.Return_UNIONPAY21){
				DeviceTwentyOneEntity mEntity = new DeviceTwentyOneEntity();
				mEntity.setDeviceSerialNum(new String(cmdReturn.terminalSerialNo));
				mEntity.setDeviceType("03");
				mEntity.setDeviceModel("");
				mEntity.setDeviceEncryptNum(new String(cmdReturn.terminalSerialNoEnc));

				mICallBackPosInteface.onReceiveTwentyOneInfo(mEntity);
			}
		}else {
			mICallBackPosInteface.onReceiveError(
					"-1", 
					4,
					"获取卡信息失败");
		}
	}
	
	public void ysRequestMacDataEnc(byte[] macData) {
		logger.debug("ysRequestMacDataEnc");
		CommandReturn cmdReturn = null;
		// No key index is sent. The whole MAC comes back uppercased through the one-argument
		// callback rather than being split.
		cmdReturn = itcommm.Get_MAC(0, 1, null, macData);

		if (null == cmdReturn) {
			mICallBackPosInteface.onReceiveError("-1",
					5,
					"获取卡号明文失败");
			return;
		}

		if (cmdReturn.Return_Result == 0) {
			if (cmdReturn.Return_PSAMMAC != null) {
				String mac = Util.BinToHex(cmdReturn.Return_PSAMMAC);
				logger.debug("mac计算成功" + " mac: " + mac);
				mICallBackPosInteface.onReceiveMacDataEnc(mac.toUpperCase());
			}
		} else {
			logger.debug("mac计算错误");
			mICallBackPosInteface.onReceiveError(
					cmdReturn.Return_Result + "",
					5,
					"获取卡号明文失败");
		}
	}
	
	/**
	 * 灌入工作密钥
	 */
	public void ysRequestPosSignUp(String workKey, String workPin) {
		byte[] workKeyByte = null;
		byte[] workPinByte = null;
		
		// A null key part is sent as null rather than converted.
		if(workKey!=null){
			workKeyByte = Util.HexToBin(workKey);
		}
		
		if(workPin!=null){
			workPinByte = Util.HexToBin(workPin);
		}

		// The first argument is fixed at 1, and no MAC key is sent.
		CommandReturn cmdByte = itcommm.Get_RenewKey(1, workKeyByte, workPinByte, null);

		if (null == cmdByte) {
			mICallBackPosInteface.onReceiveError("-1",
					3, "灌入工作密钥失败");
			return;
		}

		if (cmdByte.Return_Result == 0x00) {
			mICallBackPosInteface.onReceiveSignUp(true);
		} else {
			mICallBackPosInteface.onReceiveError(cmdByte.Return_Result + "",
					3, "灌入工作密钥失败");
		}
	}

	/** 日志开关 */
	public void setLogCtrl(boolean enabled) {
		logger.setDebug(enabled);
	}

	public boolean isConnected() {
		return itcommm.isConnected();
	}

	/** 取消当前交易 */
	public void cancelTrade() {
		emvStop();
	}

	/** 在设备上显示二维码，content 为二维码内容，timeout 秒 */
	public void craeteQrcodImage(String content, int timeout) {
		CommandReturn cmdReturn = itcommm.generateQRCode(new byte[] {1, 0, 0, 0}, content, timeout);
		if (cmdReturn != null && cmdReturn.Return_Result == 0) {
			// Success goes to onCreateQrCodeImageSuccess, a different callback from the one
			// generateQRCode uses.
			mICallBackPosInteface.onCreateQrCodeImageSuccess();
		} else {
			// Unlike generateQRCode, the device's own result code is passed through unmapped, with
			// -1 for a null return.
			mICallBackPosInteface.onShowQrcodeError(cmdReturn == null ? -1 : cmdReturn.Return_Result, "二维码生成错误");
		}
	}

	/** 固件升级：读入固件文件分包发给设备，进度与结果经回调返回 */
	public void updateFirmware(String firmPath) {
		byte[] image;
		try {
			java.io.File file = new java.io.File(firmPath);
			// The whole file is read into memory first, so no packet is sent if reading fails.
			image = new byte[(int) file.length()];
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file));
			try {
				in.readFully(image);
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			mICallBackPosInteface.onReceiveError("-1", 255, "固件文件读取失败");
			return;
		}
		// 分包发送，每包之后报告进度
		int sent = 0;
		// Packets are at most 1024 bytes: a 2500-byte file goes as 1024, 1024 and 452, reporting
		// 1024, 2048 and 2500 of 2500. Because this is a do-while loop, an empty file still sends
		// one empty packet and reports 0 of 0 before success.
		do {
			int size = Math.min(1024, image.length - sent);
			CommandReturn cmdReturn = itcommm.updateFirmware(java.util.Arrays.copyOfRange(image, sent, sent + size));
			// The first failed or null packet ends the upgrade under category 255, and no success
			// callback follows.
			if (cmdReturn == null || cmdReturn.Return_Result != 0) {
				mICallBackPosInteface.onReceiveError(cmdReturn == null ? "-1" : cmdReturn.Return_Result + "", 255, "固件升级失败");
				return;
			}
			sent += size;
			mICallBackPosInteface.onUpdateFirmwarePercent(sent, image.length);
		} while (sent < image.length);
		mICallBackPosInteface.onUpdateFirmwareSuccess();
	}
}
