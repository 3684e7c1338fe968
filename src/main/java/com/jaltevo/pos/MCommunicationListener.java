/*
 * Forwards the reader library's link events; only a disconnect acts, reported as a closed device
 * to RequestPos's callback.
 */
package com.jaltevo.pos;

import com.itron.protol.android.CommunicationListener;

/**
 * 蓝牙链路事件：设备断开时通知 RequestPos 的回调
 */
class MCommunicationListener implements CommunicationListener {

	private final RequestPos requestPos;

	MCommunicationListener(RequestPos requestPos) {
		this.requestPos = requestPos;
	}

	@Override
	public void onWaitingOper() {
	}

	@Override
	public void onDisconnected() {
		// Skipped when no callback is set, avoiding a NullPointerException.
		if (requestPos.mICallBackPosInteface != null) {
			requestPos.mICallBackPosInteface.onReceiveCloseDevice(true);
		}
	}
}
