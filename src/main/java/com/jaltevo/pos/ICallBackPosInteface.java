/*
 * Callback contract through which a card reader's results reach the app, the counterpart of the
 * requests in IRequestPosInteface. Abstract methods must be implemented by every listener, while
 * the default methods are empty, so a listener overrides only those its reader raises. Results
 * arrive as strings and booleans rather than parsed objects, leaving interpretation to the
 * implementer.
 */
package com.jaltevo.pos;

/**
 * 刷卡器回调（ITRON_M7_PayManager 与 LIANDI_PayManger 共用）。带默认实现的方法只有其中一种机具会回调。
 */
public interface ICallBackPosInteface {

	void onReceiveOpenDevice(boolean isSuccess);

	/**
	 * MCommunicationListener also calls this with true when the Bluetooth link drops.
	 */
	void onReceiveCloseDevice(boolean isClosed);

	void onReceiveDeviceInfo(String ksn, String version);

	void onReceiveSignUp(boolean isSuccess);

	void onReceiveCardCode(String cardCode);

	/**
	 * Every argument is a String, so implementers must keep this exact parameter order: a swapped
	 * pair still compiles and silently mixes fields such as track2 and pinBlock.
	 */
	void onReceiveCardInfo(String formatID, String ksn, String expandField, String track1, String track2, String track3,
			String pinBlock, String random, String cardNo, String expiryDate, String holderName, String iccSerialNumber,
			String icData);

	/** 银盛交易多带终端号、TDK 与凭证号 */
	default void onReceiveCardInfo(String formatID, String ksn, String expandField, String track1, String track2,
			String track3, String pinBlock, String random, String cardNo, String expiryDate, String holderName,
			String iccSerialNumber, String icData, String ysTerminalNo, String tdk, String voucherNo) {
	}

	void onReceiveMacDataEnc(String mac, String exParam);

	/** 银盛 MAC */
	default void onReceiveMacDataEnc(String ysMac) {
	}

	/**
	 * tradeType tells which operation failed, alongside the device's status code and a text
	 * description.
	 */
	void onReceiveError(String statusCode, int tradeType, String tradeInfo);

	/**
	 * Eight positional strings whose meaning the interface leaves to the reader that sends them.
	 */
	void onReceiveEMVStartResult(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7);

	void onReceiveEMVOnlineDataProcessResult(String result, String data);

	void onReceiveUpdateParam(boolean isUpdated);

	void onReceivePrintOver(boolean isOver);

	void onResetCard(boolean isReset);

	void onSendAPDU(String apdu);

	void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);

	/**
	 * QR-code, firmware and clearing events below have empty defaults, so readers that never raise
	 * them need no code.
	 */
	default void onShowQrcodeSuccess() {
	}

	default void onShowQrcodeError(int code, String msg) {
	}

	default void onCreateQrCodeImageSuccess() {
	}

	/** 固件升级进度：已完成 / 总量 */
	default void onUpdateFirmwarePercent(int finish, int total) {
	}

	default void onUpdateFirmwareSuccess() {
	}

	default void onClearAid(boolean isCleared) {
	}

	default void onClearPupKey(boolean isCleared) {
	}
}
