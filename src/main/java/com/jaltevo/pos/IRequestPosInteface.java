/*
 * Request side of the card reader: each method sends one request and returns nothing, so answers
 * arrive only through the ICallBackPosInteface passed to setCallBack.
 */
package com.jaltevo.pos;

/**
 * 刷卡器请求接口（RequestPos 实现），结果经 ICallBackPosInteface 回调
 */
public interface IRequestPosInteface {
	void requestOpenDevice(int connectType, String macAddress, int slot);
	void requestCloseDevice();
	void requestDeviceInfo(int slot);
	void requestPosSignUp(String dateTime, String deviceWorkKey, int workKeyFlag);
	void requestPrintData(String[] strPrint, int printLine);
	void requestGetCardCode(int getCardCodeType, int keyIndex);
	void requestMacDataEnc(byte[] macKeyIndex, byte[] macData, int macDataType);
	/**
	 * MCommunicationListener checks this callback for null before using it.
	 */
	void setCallBack(ICallBackPosInteface callBack);
	void emvUpdateParam(int hostIndex, int isSendScript, byte[] emvParam, int scriptType);
	void emvStop();
	/**
	 * The timeout is passed as a String, unlike the int parameters used elsewhere.
	 */
	void checkCard(int exchangeKeyboardUp, byte[] supportCardType, String unpsWork, String timeout, byte cardMutualType);
	void emvOnlineDataProcess(int onlineResult, String emvSecondData, int respCodeFlag);
}
