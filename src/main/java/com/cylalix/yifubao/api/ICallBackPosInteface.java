package com.cylalix.yifubao.api;

import java.util.HashMap;

/**
 * 刷卡器回调：on* 为通用流程，YSon* 为银盛流程
 */
public interface ICallBackPosInteface {
	void onReceiveOpenDevice(boolean isSucc);
	void onReceiveDeviceInfo(String strKsn, String strTerminalID);
	void onReceiveSignUp(boolean blnSuc);
	void onReceiveCardInfo(String strFormatID, String strKsn, String strTerminalID, String strTrackData1, String strTrackData2, String strTrackData3, String strPIN, String strRand, String strCardNO, String strValidDate, String strCardhoder, String strCardType);
	void onReceiveCardCode(String strCardCode);
	void onReceiveEncPin(String enPin);
	void onReceivePrintOver(boolean blnIsPrintOk);
	void onReceiveError(String strStatus, int iType, String strInfo);
	void deviceDisconn();
	void onOpenCard(boolean success);
	void onResetCard(boolean success, String strAtr);
	void onCloseCard(boolean success);
	void onSendAPDU(String strApdu);
	void onReceiveEMVStartResult(String charKsn, String charTerminalId, String charEncTrackTwo, String charPin, String charRand, String charCardNoClear, String charCardSn, String charCardDomain, String strCardType);
	void onReceiveEMVOnlineDataProcessResult(String strResult, String strData);
	void onReceiveMacDataEnc(String strEnc, String strMD5);
	void onReceiveUpdateParam(boolean blnIsSucc);
	void onReceiveTwentyOneInfo(HashMap arg0);
	void YSonGetICCardISExist(boolean arg0);
	void YSonGetPassword(boolean arg0, String arg1);
	void YSonReceiveCardInfo(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10, String arg11, String arg12);
	void YSonReceiveDeviceInfo(String arg0, String arg1);
	void YSonReceiveSignUp(boolean arg0);
	void YSonReceiveEMVStartResult(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10);
	void YSonReceiveEMVOnlineDataProcessResult(String arg0, String arg1);
	void YSonReceiveEmvUpdateParam(boolean arg0);
	void YSonReceiveError(String arg0, int arg1, String arg2);
	void YSonReceiveMacDataEnc(String arg0);
	void YSonRequestShowCashResult();
	void YSonReceiveRFCardResult(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, String arg10);
	void YSonReceiveFileOperSucc(int arg0);
	void YSonReceiveCardCode(String arg0);
	void YSonReceiveReadRecord(byte[] arg0);
	void YSonReceiveTransCancel(boolean blnIsCancel);
	void YSonReceiveDeviceSN(String cid, String snVersion, boolean flag, String codeVersion, String customerVersion, String DeviceVersion);
	void YSonReceiveDeviceTrace(String strTraceHex);
	void onReceiveCloseDevice(boolean blnisSucc);
}
