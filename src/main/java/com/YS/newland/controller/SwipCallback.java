package com.YS.newland.controller;

/**
 * 刷卡与 IC 卡交易结果回调（EptokFunctionYS 实现）
 */
public interface SwipCallback {

	/** 0 磁条卡读到，1 插入 IC 卡，2 挥卡，4 刷卡取消，5 超时，-2 交易取消，100/101 只读卡号 */
	void SwipResultFunction(int nSwipResult);

	/** isSuccess：0 IC 卡读卡完成，1 联机数据处理完成，2 挥卡读卡完成；errorCode 非 0 为失败 */
	void emvTransFunction(int isSuccess, int errorCode, String strEncTracks2, String strKSN, String icPan,
			String icPanSquence, String icStrSerNO, byte[] icData);
}
