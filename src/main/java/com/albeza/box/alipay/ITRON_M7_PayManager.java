/*
 * Drives a card-reader device through a RequestPos controller. A replaceable singleton wraps the
 * controller, each request method sends its command on a new background thread, and results come
 * back asynchronously through the inner CallBackPos, which turns them into numbered callback
 * reports. A card read runs in a fixed order: swiperCard starts checkCard or ysCheckCard, then
 * onReceiveCardInfo fills the shared cardInfo map and builds a MAC source, then requestMacDataEnc
 * or requestYSMacDataEnc asks the reader for a MAC, and finally onReceiveMacDataEnc adds the MAC
 * to cardInfo and reports code 8. swiperCard sets strMd5, amount and merchantNo, and the card
 * callbacks read them later, so swiperCard must run before a card is read.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.itron.android.lib.Logger;
import com.jaltevo.pos.DeviceTwentyOneEntity;
import com.jaltevo.pos.ICallBackPosInteface;
import com.jaltevo.pos.RequestPos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 艾创刷卡
 */

public class ITRON_M7_PayManager extends PayManger
{
	/**
	 * The current manager; getInstance replaces it whenever a different model name is requested,
	 * and destroy clears it.
	 */
	private static volatile ITRON_M7_PayManager instance;
	protected static long startTime;
	/**
	 * Model name of the most recent instance built by getInstance; it is static so the comparison
	 * in getInstance still works across instances.
	 */
	static String tempRecordDeviceName = "";
	private RequestPos requestPos = null;
	private ICallBackPosInteface posInterface = null;
	private boolean isIC=false;
	private String strMoney = "100";
	private boolean isSign = false;
	/**
	 * Timeout handed unchanged by onReceiveCardInfo to requestMacDataEnc for the non-YS MAC
	 * request.
	 */
	private int intTimeOut = 3000;
    /**
     * Money value copied by swiperCard, later used by the YS card callback when it builds the MAC
     * source.
     */
    String amount;
	private String deviceName = "";
	/**
	 * Copied from the "md5" entry in swiperCard before the connection check, then appended into
	 * the non-YS MAC source.
	 */
	private String strMd5;
	private String tempBlueName;
    private String tempKsn;
    private String  tradeTime;

    /**
     * Rebuilt on every card read and null until the first one; the MAC callbacks add their result
     * to it before reporting it.
     */
    private Map<String, String> cardInfo;
    /**
     * Set only on the YS path of swiperCard and read when the YS MAC source is built.
     */
    String merchantNo;
	@Override
	public String getDeviceNames(){
		return deviceName;
	}
	/**
	 * mContext must be set before init, because init passes it to
	 * RequestPos.getControllerInstance.
	 */
	private ITRON_M7_PayManager(String modelName){
		this.deviceName = modelName;
        mContext = CustomApplcation.getInstance();
		init();
	}

	/**
	 * Returns the existing instance while the model name matches. For example, getInstance("A")
	 * twice gives the same object, but a later getInstance("B") builds a new one without
	 * destroying the old one. A null name throws NullPointerException once an instance exists.
	 */
	public static ITRON_M7_PayManager getInstance(String modelName) {
		if (instance == null) {
			synchronized (ITRON_M7_PayManager.class)  {
				tempRecordDeviceName = modelName;
				instance = new ITRON_M7_PayManager(modelName);
			}
		}else {
            if (!modelName.equals(tempRecordDeviceName)) {
                synchronized (ITRON_M7_PayManager.class)  {
                    tempRecordDeviceName = modelName;
                    instance = new ITRON_M7_PayManager(modelName);
                }
            }
        }
		return instance;
	} 

	@Override
	public void init() {
		printLog("初始艾创M7都设备");
		if(requestPos==null){
			requestPos = RequestPos.getControllerInstance(mContext);
			if(posInterface==null){
				posInterface = new CallBackPos();
			}
			requestPos.setCallBack(posInterface);
			Logger.getInstance( mContext.getClass()).setDebug(true);
		}
	}
	/**
	 * @describe 设备信息
	 */
	@Override
	public void getSKN() {
		// The reply arrives in onReceiveDeviceInfo; only an exception while sending is reported
		// here, as code 10.
		printLog("获取SKN");
		new Thread() {
			@Override
			public void run() {
				try {
                    requestPos.requestDeviceInfo(10);
                } catch (Exception e) {
                    callback(10, "获取设备信息异常");
                }
			};
		}.start();
	}

	/**
	 * @describe 签到
	 */
	@Override
	public void requestPosSignUp(int msgId, int intTimeOut, String merchantNo,
								 String terminalNo, int time_out) {
		// The outcome arrives later in onReceiveSignUp, which reports 104 on success or 16 on
		// failure.
		printLog("请求签到");
		new Thread() {
			@Override
			public void run() {
				try {
                    requestPos.requestPosSignUp(merchantNo,terminalNo,time_out);
                } catch (Exception e) {
                    callback(10, "签到失败");
                }
			};
		}.start();
	}

	/**
	 * @describe 签到
	 */
	@Override
	public void requestPosSignUpYinSheng(final Map<String, String> map) {
		printLog("requestPosSignUpYinSheng 请求签到");
		new Thread() {
			@Override
			public void run() {
				try {
                    printLog("requestPosSignUpYinSheng 更新工作密钥---进行签到!");
                    // strEncData must be exactly 76 characters. If it is missing or has any other
                    // length, code 16 is reported and the device is never contacted.
                    if (TextUtils.isEmpty(map.get("strEncData"))||map.get("strEncData").length()!=76) {
                        printLog("------------------------写入密钥----no--------------------");
                        callback(16, "签到失败");
                        return;
                    }
                    printLog("------------------------写入密钥----yes--------------------");
                    // The 76 characters split evenly: characters 0 to 37 form the key and
                    // characters 38 to 75 form the check value, 38 each.
                    String strKey = map.get("strEncData").substring(0,38);
                    String checkValue = map.get("strEncData").substring(38);
                    requestPos.ysRequestPosSignUp(strKey,checkValue);
                } catch (Exception e) {
                    callback(10, "签到失败");
                }
			};
		}.start();
	}
	
	@Override
	public void connectionDevice(Object bluetoothDevice) {
		// The argument must be a BluetoothDevice or the cast throws on the caller thread. A device
		// whose name is null or empty is only logged, and the connection itself uses the MAC
		// address.
		final BluetoothDevice bluetooth=(BluetoothDevice) bluetoothDevice;
		this.tempBlueName=bluetooth.getName();
		if(tempBlueName!=null&&tempBlueName.length()>0){
			new Thread(){
				@Override
				public void run() {
					printLog("蓝牙设备连接--> " + String.valueOf(requestPos));
					try {
                        // The result arrives in onReceiveOpenDevice, which reports 13 on success
                        // or 10 on failure.
                        requestPos.requestOpenDevice(1, bluetooth.getAddress(), 10);
                    } catch (Exception e) {
                        callback(10, "打开设备异常");
                    }
				}
			}.start();
		}else{
			printLog("没有蓝牙设备，连接失败");
		}
	}

	@Override
	public void autoConnectionDevice(String mBluetoothDeviceName, final String mBluetoothMacAddress) {
		// Same as connectionDevice, but with the name and address given as strings. Only the name
		// is checked for being non-empty, and the address is passed as is.
		if(mBluetoothDeviceName!=null&&mBluetoothDeviceName.length()>0){
			new Thread(){
				@Override
				public void run() {
					printLog("蓝牙设备连接--> " + String.valueOf(requestPos));
					try {
                        requestPos.requestOpenDevice(1, mBluetoothMacAddress, 10);
                    } catch (Exception e) {
                        callback(10, "打开设备异常");
                    }
				}
			}.start();
		}else{
			printLog("没有蓝牙设备，连接失败");
		}
	}


	/**
	 * 断开蓝牙连接
	 */

	@Override
	public void stopConnectionDevice() {
		// Unlike the other requests, this close runs on the caller's thread.
		if (posInterface != null) {
			printLog("请求断开蓝牙设备连接");
			requestPos.requestCloseDevice();
		}
	}

	/**
	 * 取消刷卡
	 */
	@Override
	public void cancelswiperCard() {
		// Nothing happens when no controller exists; otherwise emvStop is sent from a background
		// thread.
		if (requestPos!=null) {
			printLog("取消刷卡");
			new Thread() {
				@Override
				public void run() {
					try {
                        requestPos.emvStop();
                    } catch (Exception e) {
                        callback(10, "打开设备异常");
                    }
				}
			}.start();
		}
		
	}

	/**
	 * 销毁对象
	 */
	@Override
	public void destroy() {
		// The controller is kept in a local variable because the fields are cleared right after
		// the thread starts, and the thread must still close the old controller.
		final RequestPos closingPos = requestPos;
		new Thread(){
			@Override
			public void run() {
				try {
                    closingPos.requestCloseDevice();
                } catch (Exception e) {
                    callback(10, "打开设备异常");
                }
			}
		}.start();
		posInterface=null;
		requestPos=null;
		// Clearing the singleton makes the next getInstance build a fresh manager, which then runs
		// init again.
		instance=null;
		printLog("销毁刷卡对象");
	}

	@Override
	public void swiperCard(final HashMap<String, String> hashMap) {
	    strMd5=hashMap.get("md5");
		// deviceConnected comes from PayManger; when it is false, nothing is sent and code 15 is
		// reported with the no_device string.
		if (deviceConnected) {
            amount=hashMap.get("money");
            new SimpleDateFormat("yyMMddHHmmss").format(new Date());
						printLog("启动刷卡");
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // A device_type of "YS" selects ysCheckCard and stores the
                                    // merchant number for the YS MAC source; any other value,
                                    // including none, uses checkCard. Card data come back later
                                    // through onReceiveCardInfo.
                                    if (TextUtils.equals("YS",hashMap.get("device_type"))){
                                        merchantNo=hashMap.get("YSmerchantNo");
                                        // 参数3为金额
                                        requestPos.ysCheckCard(1, "123".getBytes(), MoneyTools.changeY2F(hashMap.get("money")), "30", (byte) 0);
                                    }else{
                                        requestPos.checkCard(1, "123".getBytes(), MoneyTools.changeY2F(hashMap.get("money")), "30", (byte) 0);
                                    }
                                } catch (Exception e) {
                                    callback(10, "打开设备异常");
                                }
                            }
                        }.start();
		} else {
            callback(15, mContext.getString(R.string.no_device));
		}
	}

    @Override
    public void getMacPin(Map<String, String> map) {

    }

    @Override
    public void showQRCode(final String merchantName, final String qrCodeContent) {
        // The request is silently skipped if the controller is null; the result comes back through
        // onShowQrcodeSuccess or onShowQrcodeError.
        new Thread() {
            @Override
            public void run() {
                try {
                    if(requestPos!=null){
						requestPos.generateQRCode(3600, qrCodeContent);
					}
                } catch (Exception e) {
                    callback(10, "显示二维码异常");
                }
            }
        }.start();


    }

    /**
     * Receives every asynchronous reply from the controller and writes the outer fields cardInfo,
     * tempKsn, ksn and isSign.
     */
    class CallBackPos implements ICallBackPosInteface {
		// 返回的mac加密串 aMacData
		@Override
		public void onReceiveMacDataEnc(String aMacData, String aexParam) {
			// Completes the non-YS path: the MAC is added to the map built by onReceiveCardInfo,
			// and the whole map is reported with code 8.
			cardInfo.put("transMac",aMacData);

            cardInfo.put("newTransMacFlag","yes");
            callback(8, cardInfo);
			printLog("刷卡成功");
		}

		// 银盛返回的mac加密串
		@Override
		public void onReceiveMacDataEnc(String ysMacData) {
			// Reports code 10 instead of 8 if no card callback has built the map yet; the MAC is
			// stored upper-cased under "ysMac".
			if (cardInfo != null) {
				cardInfo.put("ysMac", ysMacData.toUpperCase());
				cardInfo.put("newTransMacFlag","yes");
				callback(8, cardInfo);
				printLog("刷卡成功");
			} else {
				callback(10, "计算MAC错误");
			}
		}

		// 返回是否打开设备
		@Override
		public void onReceiveOpenDevice(boolean param) {
			// 打开设备成功
			if (param) {
				printLog("打开设备成功");
        callback(13, "打开设备成功");

                            printLog("SwipeConfig.open_device_ok, 打开设备成功");
			} else {
				// 打开设备失败
				printLog("打开设备失败");
                callback(10, "打开设备失败");
			}

		}

		// 返回是否关闭设备
		@Override
		public void onReceiveCloseDevice(boolean aIsClose) {
		}

		// 返回安全芯片卡号和终端号
		@Override
		public void onReceiveDeviceInfo(String aKSNAndCSN, String aKeyType) {
			printLog("安全芯片卡号:" + aKSNAndCSN + " 终端号:" + aKeyType);
            // The value is kept both locally and in the inherited ksn. A null or empty value
            // reports code 10, and any other value reports code 6 with it.
            tempKsn = aKSNAndCSN;
            ksn = aKSNAndCSN;
            if (TextUtils.isEmpty(tempKsn)){
                callback(10,"返回设备信息错误");
            }else{
                callback(6, aKSNAndCSN);
            }
		}

		// 返回是否签到
		@Override
		public void onReceiveSignUp(boolean aIsSignUp) {
			// 签到成功

			if (aIsSignUp) {
				printLog("签到成功");
				// On success 104 is reported with no data; on failure the device is disconnected
				// first if it is connected, and then 16 is reported.
				isSign=false;
                callback(104, null);
			} else {
				// 签到失败
				printLog("签到失败");
				//签到失败断开连接
				if (isDeviceConnected()){
                    stopConnectionDevice();
				}
                callback(16, null);
			}

		}

		// 参数说明： aFormatID：刷卡类型（01 磁条卡，02 IC卡，03 闪付）
		@Override
		public void onReceiveCardInfo(String aFormatID, String aKSN,
				String aExpandfield, // 终端号
                String Track1Info, String Track2Info, String Track3Info, String PINBlock,
				String RandomNumber, // 刷卡时生成的随机数
                String aCardCode,
				String aExpiryDate, String HolderName, String aiccSerialNumber, String aMsgInfo) {
			StringBuffer sb = new StringBuffer();
			sb.append("strFormatID:" + aFormatID + "\n");
			sb.append("安全芯片号：" + aKSN + "\n");
			sb.append("终端号：" + aExpandfield + "\n");
			sb.append("加密的一磁道数据：" + Track1Info + "\n");
			sb.append("加密的二磁道数据：" + Track2Info + "\n");
			sb.append("加密的三磁道数据:" + Track3Info + "\n");
			sb.append("加密的pin：" + PINBlock + "\n");
			sb.append("生成的随机数:" + RandomNumber + "\n");
			sb.append("卡号：" + aCardCode + "\n");
			sb.append("卡片有效期:" + aExpiryDate + "\n");
			sb.append("持卡人姓名:" + HolderName + "\n");
			sb.append("刷卡类型:" + aFormatID);		
			printLog("onReceiveCardInfo=strFormatID:" + aFormatID + " 终端号：" + aExpandfield);
			// A fresh map is made for each read so that no value from an earlier card carries
			// over.
			cardInfo = new HashMap<String, String>();
		
			// Twelve digits such as yyMMddHHmmss. The same value goes into transTime and into the
			// MAC source, so the two always match.
			tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            cardInfo.put("cardNo",aCardCode);
            cardInfo.put("divNo",aKSN);
            cardInfo.put("trackMsgOne",Track1Info);
            cardInfo.put("trackMsgTwo",Track2Info);
            cardInfo.put("trackMsgThree",Track3Info);
            // trackMsg repeats the second-track data stored under trackMsgTwo.
            cardInfo.put("trackMsg",Track2Info);
            cardInfo.put("cardPwd",PINBlock);
            cardInfo.put("Div_random",RandomNumber);
            cardInfo.put("transTime",tradeTime);
            cardInfo.put("expiryDate",aExpiryDate);
            // A two-character serial is padded to three, so "01" becomes "001", while any other
            // length is kept. A null serial throws NullPointerException.
            String serial = aiccSerialNumber.length()==2 ? "0"+aiccSerialNumber : aiccSerialNumber;
            cardInfo.put("seq",serial);
			cardInfo.put("icMsg",aMsgInfo);
			// Format 01 is magnetic stripe, 02 is IC and 03 is quick pass. Any other format leaves
			// readCardType and isICcard unset.
			if("01".equals(aFormatID)){
                cardInfo.put("readCardType","track");
                cardInfo.put("isICcard", "No");
			}else if ("02".equals(aFormatID)){
                cardInfo.put("readCardType","ic");
                cardInfo.put("isICcard", "Yes");
			}else if ("03".equals(aFormatID)){
                cardInfo.put("readCardType","quickPass");
                cardInfo.put("isICcard", "Yes");
			}
            cardInfo.put("diviDevice", deviceName);
            String timeStr = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
            String random = StringChange.get4Random();
            // A 14-digit timestamp followed by the output of get4Random; it appears only at the
            // end of the MAC source.
            String serialNo = timeStr + random;
            String transMacSource = aKSN + Track1Info + Track2Info + Track3Info + PINBlock + strMd5+tradeTime+serialNo;
            printLog("DAY_YU 获取磁道信息 onReceiveCardInfo");
            printLog("seimma 设备随机数："+RandomNumber);

            // RandomNumber is sent as the tags, and the reply arrives in the two-argument
            // onReceiveMacDataEnc.
            requestMacDataEnc(RandomNumber, transMacSource, intTimeOut);

		}

		// 参数说明： aFormatID：刷卡类型（01 磁条卡，02 IC卡，03 闪付）
		// yszdh：终端号，tdk：TDK，cardNum：凭证号
		@Override
		public void onReceiveCardInfo(String aFormatID, String aKSN,
									  String aExpandfield,
									  String Track1Info, String Track2Info, String Track3Info, String PINBlock,
									  String RandomNumber, // 刷卡时生成的随机数
									  String aCardCode,
									  String aExpiryDate, String HolderName, String aiccSerialNumber,
									  String aMsgInfo,String yszdh,String tdk,String cardNum) {
			StringBuffer sb = new StringBuffer();
			sb.append("strFormatID:" + aFormatID + "\n");
			sb.append("安全芯片号：" + aKSN + "\n");
			sb.append("终端号：" + yszdh + "\n");
			sb.append("加密的一磁道数据：" + Track1Info + "\n");
			sb.append("加密的二磁道数据：" + Track2Info + "\n");
			sb.append("加密的三磁道数据:" + Track3Info + "\n");
			sb.append("加密的pin：" + PINBlock + "\n");
			sb.append("生成的随机数:" + RandomNumber + "\n");
			sb.append("卡号：" + aCardCode + "\n");
			sb.append("卡片有效期:" + aExpiryDate + "\n");
			sb.append("持卡人姓名:" + HolderName + "\n");
			sb.append("刷卡类型:" + aFormatID);
			sb.append("TDK：\n" + tdk + "\n");
			sb.append("凭证号：\n" + cardNum + "\n");
			printLog("onReceiveCardInfo=strFormatID:" + aFormatID + " 终端号：" + yszdh);
			cardInfo = new HashMap<String, String>();

			tradeTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
			cardInfo.put("cardNo",aCardCode);
			cardInfo.put("divNo",aKSN);
			cardInfo.put("trackMsgOne",Track1Info);
			cardInfo.put("trackMsgTwo",Track2Info);
			cardInfo.put("trackMsgThree",Track3Info);
			cardInfo.put("trackMsg",Track2Info);
			cardInfo.put("cardPwd",PINBlock);
			// A 40-character tdk keeps only its first 32 characters as Div_random; any other
			// length is stored whole. A null tdk throws NullPointerException.
			if (tdk.length()==40){
				cardInfo.put("Div_random",tdk.substring(0,32));
			}else{
				cardInfo.put("Div_random",tdk);
			}
			cardInfo.put("transTime",tradeTime);
			cardInfo.put("expiryDate",aExpiryDate);
			// The voucher number is stored for the YS flow and also fed into the YS MAC source.
			cardInfo.put("ysSerialNo",cardNum);
			String serial = aiccSerialNumber.length()==2 ? "0"+aiccSerialNumber : aiccSerialNumber;
			cardInfo.put("seq",serial);
			cardInfo.put("icMsg",aMsgInfo);

			if("01".equals(aFormatID)){
                cardInfo.put("readCardType","track");
                cardInfo.put("isICcard", "No");
			}else if ("02".equals(aFormatID)){
                cardInfo.put("readCardType","ic");
                cardInfo.put("isICcard", "Yes");
			}else if ("03".equals(aFormatID)){
                cardInfo.put("readCardType","quickPass");
                cardInfo.put("isICcard", "Yes");
			}
            cardInfo.put("diviDevice", deviceName);
            // Like the other card callback, this one does not report code 8 here. The map is
            // reported only after the reader returns the MAC through the single-argument
            // onReceiveMacDataEnc.
            String macSource = DeviceUtil.forYsMacString(aCardCode,amount,cardNum,serial,Track2Info,Track3Info,yszdh,merchantNo,PINBlock,aMsgInfo,aFormatID);
			requestYSMacDataEnc(macSource);
		}

		// 返回刷卡错误信息，errorMsgCode：错误代码，swiperReadModel:刷卡模式，strMsgInfo:错误信息

		@Override
		public void onReceiveError(String errorMsgCode, int swiperReadModel, String strMsgInfo) {
			StringBuffer sb = new StringBuffer();
			sb.append("状态码:" + errorMsgCode + "\n");
			sb.append("交易类型:" + swiperReadModel + "\n");
			sb.append("交易信息：" + strMsgInfo);
            // Every reader error is reported as code 10 with the library's message text.
            callback(10, strMsgInfo);
			printLog("刷卡错误:" + sb.toString() + "--strMsgInfo-->" + strMsgInfo);
		}

		@Override
		public void onResetCard(boolean arg0) {
		}

		@Override
		public void onSendAPDU(String arg0) {
		}


		@Override
		public void onReceiveEMVStartResult(String cardNoEncTwo,
				String cardSerialNo, String versionNo, String deviceNo,
				String amountZero, String counterWithICData, String sinaName,
				String pan) {
		}

		@Override
		public void onReceivePrintOver(boolean arg0) {

		}

		@Override
		public void onReceiveUpdateParam(boolean arg0) {
			printLog("onReceiveUpdateParam-->" + (arg0 ? "更新成功" : "更新失败"));
		}

		@Override
		public void onReceiveCardCode(String arg0) {
			StringBuffer sb = new StringBuffer();
			sb.append("卡号：" + arg0);
			printLog("onReceiveCardCode");
		}

		@Override
		public void onShowQrcodeSuccess() {
			printLog("二维码显示成功");
            // Uses code 13, the same code as a successful device open.
            callback(13, "二维码显示成功");
		}

		@Override
		public void onShowQrcodeError(int cord, String resultMsg) {
			printLog("二维码显示失败");
            callback(10, "二维码显示失败");
		}

		@Override
		public void onReceiveTwentyOneInfo(DeviceTwentyOneEntity arg0) {
			// Only logs the device details; any exception is printed and nothing is reported.
			try {
				if (arg0 != null) {
					StringBuffer sb = new StringBuffer();
					sb.append("设备信息：" + "\n" + "设备序列号：" + arg0.getDeviceSerialNum()
							+ "\n" + "设备类型:" + arg0.getDeviceType() + "\n"
							+ "设备模型：" + arg0.getDeviceModel() + "\n" + "加密密文："
							+ arg0.getDeviceEncryptNum());
					printLog("TwentyOneInfo-->" + sb.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onReceiveEMVOnlineDataProcessResult(String arg0, String arg1) {
		}
	}

	/**
	 * @description:获取艾创mac
	 * @param strMacTags 设备随机数
	 * @param strMacData 加密数据
	 */
	public void requestMacDataEnc(String strMacTags, String strMacData, int intTimeOut) {
		// The MAC source is reduced with Md5.encode before sending, and both the tags and the hash
		// must be hex strings so hexStr2ByteArr can turn them into bytes. The intTimeOut parameter
		// shadows the field of the same name.
		printLog("md之前数据 length=" + strMacData.length());
		strMacData= Md5.encode(strMacData);
		printLog("md之后数据：" + strMacData);
		final byte[] tags = HexAscByteUtil.hexStr2ByteArr(strMacTags);
		final byte[] data = HexAscByteUtil.hexStr2ByteArr(strMacData);
		new Thread() {
			@Override
			public void run() {
				try {
                    requestPos.requestMacDataEnc(tags, data, intTimeOut);
                } catch (Exception e) {
                    callback(10, "打开设备异常");
                }
			};
		}.start();

	}

	/**
	 * @description:银盛获取艾创mac
	 * @param strMacData 加密数据
	 */
	public void requestYSMacDataEnc( String strMacData) {
		// The data are trimmed, turned into a hex string by DeviceUtil.convertStringToHex and then
		// into bytes. This runs on the caller's thread with no catch, so an exception goes back to
		// the calling callback.
		printLog("requestYSMacDataEnc 数据 length=" + strMacData.trim().length());
		strMacData= DeviceUtil.convertStringToHex(strMacData.trim());
		printLog("requestYSMacDataEnc convertStringToHex 后数据 length=" + strMacData.length());
		final byte[] data = HexAscByteUtil.hexStr2ByteArr(strMacData);
		requestPos.ysRequestMacDataEnc( data);

	}

}
