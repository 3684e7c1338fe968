package com.YS.ysepay.mpos;

import android.content.Context;

/**
 * 银盛刷卡流程回调（EptokFunctionYS 调用）
 */
public interface ICallBackPosIntefaceYS {
	void onReceiveSignUp(boolean b);
	void onReceiveOpenDevice(boolean b);
	void onReceiveCardCode(String s);
	void onReceiveDeviceInfo(String s, String s1);
	void onReceiveDeviceTrace(String s);
	void onReceiveEmvUpdateParam(boolean b);
	void onReceiveCardInfo(String strFormatID, String strKSN, String terminalNo, String strEncData1, String strEncData2, String strEncData3, String strEnPassword,String strRandomNum, String strCardNo, String strExpireDate, String strCardholderName, String mbsSeqNo, String mac);
	void onReceiveError(String strResultCode, int strTransactionType, String strContent);
	void onReceiveMacDataEnc(String strMacData);
	void onReceiveFileOperSucc(int s);
	void onReceiveDeviceSN(String s, String s1, boolean b, String s2, String s3, String s4);
	void onRequestShowCashResult();
	void onGetProgressMessage(String s);
	void onReceiveEMVStartResult(String strKSN, String strPosID, String strEnc2, String strPwd, String strTdk, String strCardNo, String strExpiryDate, String strSeq, String strIcMsg, String strCode, String strMac);
	void onReceiveRFCardResult(String strKSN, String strPosID, String strEnc2, String strPwd, String strTdk, String strCardNo, String strExpiryDate, String strSeq, String strIcMsg, String strCode, String strMac);
	void onReceiveNOContact(boolean b, String strCardNo, String strTrack2data);
	void onReceiveEMVOnlineDataProcessResult(String s, String s1);
	void onReceiveTransCancel(boolean b);
	Context getCurrentContext();
	void onReceiveAllRecords(int s);
	void onReceiveRecord(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8);
	void onReceiveDeleteRecord(boolean b);
	void onReceiveReadRecord(byte[] data);
	void onReceivePrintOver(boolean b);
	void onReceiveDataEnc(String s);
	void onGetICCardISExist(boolean b);
	void onGetPassword(boolean b, String s);
}
