package com.YS.ysepay.mpos;

import android.content.Context;

/**
 * 银盛刷卡流程：各请求交给 EptokFunctionYS 执行
 */
public class IRequestPosFunctionYS implements IRequestPosIntefaceYS {

	private final EptokFunctionYS function;

	public IRequestPosFunctionYS(Context context) {
		function = EptokFunctionYS.getInstance(context);
	}

	@Override
	public void setCallBack(ICallBackPosIntefaceYS callBack) {
		function.setCallBackFunction(callBack);
	}

	/**
	 * 签到：先取终端流水号（设备未存时置为 000001），再灌工作密钥。
	 * encData 为 PIN 密钥与 MAC 密钥（各 16 字节加 3 字节校验值）的十六进制
	 */
	@Override
	public void requestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout) {
		function.getMEDeviceTrace();
		function.loadWorkKey(keyIndex, encData);
	}

	@Override
	public void requestCardSwiper(int type, byte[] tdk, String amount, int timeoutSeconds, String sensitiveData) {
		function.getSwipCard(tdk, amount, timeoutSeconds, sensitiveData);
	}

	@Override
	public void emvStart(int channel, int flag, String amount, String cashAmount, String date, String time,
			boolean forceOnline, int timeoutSeconds) {
		function.emvStart(channel, flag, amount, cashAmount, date, time, forceOnline, timeoutSeconds);
	}

	@Override
	public void NOContactStart(int channel, String pan, String track2, String amount, String currencyCode,
			int timeoutSeconds) {
		function.NOContactStart(channel, pan, track2, amount, currencyCode, timeoutSeconds);
	}

	@Override
	public void requestMacDataEnc(byte[] data, int timeout) {
		function.doMacDataEnc(data);
	}
}
