package com.cylalix.yifubao.api.impl;

import android.content.Context;

import com.albeza.stubs.TyPosDevice;
import com.cylalix.yifubao.api.ICallBackPosInteface;
import com.cylalix.yifubao.api.IRequestPosInteface;
import com.cylalix.yifubao.api.utils.ConvertUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 天翼刷卡器请求：每个请求在自己的线程里操作设备，结果经 callback 回调。
 * 银盛流程由 SignUpTask、CardSwipeThread、EmvStartThread 完成，它们读写这里的字段。
 */
public class RequestPos implements IRequestPosInteface {

	final String tag = "RequestPos";
	final TyPosDevice device = new TyPosDevice();
	/** 与 device 为同一设备 */
	final TyPosDevice posDevice = device;
	ICallBackPosInteface callback;

	volatile boolean cancelRequested;
	volatile boolean pinInputCancelled;
	volatile String enteredPin;
	volatile String inputPin;
	volatile boolean needInsertCard;
	volatile boolean needInsertIcCard;
	byte[] pendingCardInfo;
	byte[] swipeExtraData;

	public RequestPos(Context context) {
	}

	@Override
	public void setCallBack(ICallBackPosInteface callBack) {
		this.callback = callBack;
	}

	@Override
	public void requestOpenDevice(int connectType, final String address, int timeout) {
		new Thread() {
			@Override
			public void run() {
				boolean opened = device.connect(address);
				if (callback != null) {
					callback.onReceiveOpenDevice(opened);
				}
			}
		}.start();
	}

	@Override
	public void requestCloseDevice() {
		device.disconnect();
		if (callback != null) {
			callback.onReceiveCloseDevice(true);
		}
	}

	@Override
	public void requestDeviceInfo(int type, int timeout) {
		new Thread() {
			@Override
			public void run() {
				String pn = device.getDevicePN();
				HashMap<String, String> terminal = device.getMerTerNum();
				if (callback == null) {
					return;
				}
				if (pn == null) {
					callback.onReceiveError("FF", 3, "获取设备信息失败");
				} else {
					callback.onReceiveDeviceInfo(ConvertUtils.parseDevicePn(pn), terminal == null ? null : terminal.get("terminalNum"));
				}
			}
		}.start();
	}

	/** encData 前半为主密钥，后半为工作密钥 */
	@Override
	public void requestPosSignUp(int posType, int keyIndex, String chipCode, final String encData, int timeout) {
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				if (encData != null && encData.length() >= 2) {
					boolean[] loaded = updateWorkingKey(encData.substring(encData.length() / 2), encData.substring(0, encData.length() / 2));
					ok = loaded[0] && loaded[1];
				}
				if (callback != null) {
					callback.onReceiveSignUp(ok);
				}
			}
		}.start();
	}

	@Override
	public void checkCard(int type, final byte[] random, final String amountFen, final String time, byte mode,
			final boolean inputPin) {
		cancelRequested = false;
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> card = device.swipeCard(amountFen, time, (byte) 0, (byte) 60, random);
				if (card != null && "9001".equals(card.get("errorCode"))) {
					card = device.swipeCard(amountFen, time, (byte) 1, (byte) 60, random);
				}
				if (callback == null || cancelRequested) {
					return;
				}
				String code = card == null ? null : (String) card.get("errorCode");
				if ("8004".equals(code)) {
					callback.onReceiveError(code, 4, "等待刷卡超时");
					return;
				} else if ("8005".equals(code)) {
					callback.onReceiveError(code, 4, "交易取消");
					return;
				} else if (!"9000".equals(code)) {
					callback.onReceiveError(code == null ? "FF" : code, 4, "交易失败");
					return;
				}
				String pin = "";
				if (inputPin) {
					HashMap<String, String> pinRes = device.getEncPinblock(null, (byte) 0, (byte) 60);
					if (pinRes == null || !"9000".equals(pinRes.get("pinErrorCode"))) {
						callback.onReceiveError("FF", 4, "获取密码失败");
						return;
					}
					pin = pinRes.get("encPinblock");
				}
				String pn = device.getDevicePN();
				if (pn == null) {
					callback.onReceiveError("FF", 4, "获取设备信息失败");
					return;
				}
				String ksn = ConvertUtils.parseDevicePn(pn);
				HashMap<String, String> terminal = device.getMerTerNum();
				String terminalNo = terminal == null ? null : terminal.get("terminalNum");
				String rand = ConvertUtils.bytesToHexString(random);
				if ("01".equals(card.get("cardType"))) {
					callback.onReceiveEMVStartResult(ksn, terminalNo, (String) card.get("encTrack2Ex"), pin, rand,
							(String) card.get("cardNumber"), (String) card.get("cardSeqNum"), (String) card.get("icData"), "ic");
				} else {
					callback.onReceiveCardInfo("01", ksn, terminalNo, "", (String) card.get("encTrack2Ex"),
							(String) card.get("encTrack3Ex"), pin, rand, (String) card.get("cardNumber"),
							(String) card.get("expiryDate"), "", "00");
				}
			}
		}.start();
	}

	@Override
	public void requestMacDataEnc(byte[] random, final byte[] data, int timeout) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> mac = device.calculateMac(data, (byte) 0);
				if (callback == null) {
					return;
				}
				if (mac == null) {
					callback.onReceiveError("FF", 5, "计算MAC失败");
				} else {
					callback.onReceiveMacDataEnc(mac.get("resultMac"), ConvertUtils.bytesToHexString(data));
				}
			}
		}.start();
	}

	@Override
	public void emvStop() {
		device.confirmTransaction(null);
	}

	@Override
	public void cancel() {
		cancelRequested = true;
		pinInputCancelled = true;
		device.cancel();
	}

	@Override
	public void showQRcode(String code, String amount, int timeout) {
		device.showText(code);
	}

	@Override
	public void requestQRcodePayResult(String code, int timeout) {
		device.showText(code);
	}

	@Override
	public void YSrequestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout) {
		new SignUpTask(this, encData).start();
	}

	@Override
	public void YSrequestCardSwiper(int type, byte[] random, String amount, int timeout, byte[] extraData) {
		cancelRequested = false;
		pinInputCancelled = false;
		new CardSwipeThread(this, amount, timeout, extraData).start();
	}

	@Override
	public void YSemvStart(int channel, int flag, String amount, String otherAmount, String date, String time,
			boolean online, int timeout) {
		pinInputCancelled = false;
		new EmvStartThread(this, amount, date, time, 1, timeout).start();
	}

	/** 挥卡：卡号、序列号与 55 域已读出，按插卡流程读卡 */
	@Override
	public void YSNOContactStart(int channel, String pan, String cardSeq, String icData, String amount, int timeout) {
		pinInputCancelled = false;
		new EmvStartThread(this, amount, null, null, 2, timeout).start();
	}

	@Override
	public void YSrequestMacDataEnc(final byte[] data, int timeout) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> mac = device.calculateMac(data, (byte) 0);
				if (callback == null) {
					return;
				}
				if (mac == null) {
					callback.YSonReceiveError("FF", 5, "计算MAC失败");
				} else {
					callback.YSonReceiveMacDataEnc(mac.get("resultMac"));
				}
			}
		}.start();
	}

	/** 元转分，如 "12.5" -> "1250" */
	String conversionAmount(String amount) {
		return new BigDecimal(amount.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 左补 0 到 12 位 */
	String paddingLeft(String amount) {
		StringBuilder sb = new StringBuilder(amount);
		while (sb.length() < 12) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** 6 位流水号加一，999999 之后回到 000001 */
	String updateFlowNum(String flowNum) {
		int next = Integer.parseInt(flowNum) + 1;
		return String.format("%06d", next > 999999 ? 1 : next);
	}

	/** 设备信息（isKeyboard 为 "1" 时设备带密码键盘） */
	@SuppressWarnings("rawtypes")
	HashMap getDeviceInfo() {
		return device.getDeviceInfo();
	}

	/** MAC 源数据：各字段以空格分隔，空字段略去 */
	String getMacData(String[] fields) {
		StringBuilder sb = new StringBuilder();
		for (String f : fields) {
			if (f != null && f.length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(f);
			}
		}
		return sb.toString();
	}

	String getMacData(String random, String terminalNo, String cardNo, String amount, String flowNum, String track2,
			String track3, String pinBlock) {
		return getMacData(new String[] {random, terminalNo, cardNo, amount, flowNum, track2, track3, pinBlock});
	}

	/** 先灌主密钥再灌工作密钥，返回两步各自是否成功 */
	boolean[] updateWorkingKey(String workingKey, String masterKey) {
		boolean master = device.loadMasterKey(masterKey);
		return new boolean[] {master, master && device.loadWorkingKey(workingKey)};
	}
}
