package com.YS.ysepay.mpos;

/**
 * 银盛刷卡流程请求（IRequestPosFunctionYS 实现），结果经 ICallBackPosIntefaceYS 回调
 */
public interface IRequestPosIntefaceYS {
	void setCallBack(ICallBackPosIntefaceYS callBack);

	void requestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout);

	void requestCardSwiper(int type, byte[] tdk, String amount, int timeoutSeconds, String sensitiveData);

	void emvStart(int channel, int flag, String amount, String cashAmount, String date, String time, boolean forceOnline,
			int timeoutSeconds);

	void NOContactStart(int channel, String pan, String track2, String amount, String currencyCode, int timeoutSeconds);

	void requestMacDataEnc(byte[] data, int timeout);
}
