package com.cylalix.yifubao.api;

/**
 * 刷卡器请求（RequestPos 实现）：通用流程与银盛（YS*）流程，结果经 ICallBackPosInteface 回调
 */
public interface IRequestPosInteface {
	void setCallBack(ICallBackPosInteface callBack);

	void requestOpenDevice(int connectType, String address, int timeout);

	void requestCloseDevice();

	void requestDeviceInfo(int type, int timeout);

	void requestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout);

	void checkCard(int type, byte[] random, String amountFen, String time, byte mode, boolean inputPin);

	void requestMacDataEnc(byte[] random, byte[] data, int timeout);

	void emvStop();

	void cancel();

	void showQRcode(String code, String amount, int timeout);

	void requestQRcodePayResult(String code, int timeout);

	void YSrequestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout);

	void YSrequestCardSwiper(int type, byte[] random, String amount, int timeout, byte[] extraData);

	void YSemvStart(int channel, int flag, String amount, String otherAmount, String date, String time, boolean online,
			int timeout);

	void YSNOContactStart(int channel, String pan, String cardSeq, String icData, String amount, int timeout);

	void YSrequestMacDataEnc(byte[] data, int timeout);
}
