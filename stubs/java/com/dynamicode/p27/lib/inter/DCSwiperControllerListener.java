/*
 * Stand-in for the Dynamicode P27 SDK's DCSwiperControllerListener: the callbacks CJS3_SaiFu_PayManger implements.
 */
package com.dynamicode.p27.lib.inter;

import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

public interface DCSwiperControllerListener {
    void onDetectedCard();
    void onDeviceConnected();
    void onDeviceConnectedFailed();
    void onDeviceDisconnected();
    void onDeviceListRefresh(List<DcBleDevice> arg0);
    void onDeviceScanning();
    void onDeviceScanStopped();
    void onError(int errorno);
    void onNeedInsertICCard();
    void onPressCancleKey();
    void onReturnPinBlock(String pinBlock);
    void onReceiveGenerateQRCode(boolean s);
    void onReturnAPDUInfo(Map<String, String> arg0);
    void onReturnCardInfo(Map<String, String> map);
    void onReturnDeviceInfo(Map<String, String> map);
    void onReturnFindCardData(Map<String, String> arg0);
    void onReturnICState(boolean arg0);
    void onSetChannelType(boolean arg0);
    void onTimeout();
    void onWaitingForCardSwipe();
    void onWaitingForDevice();
    void onGetTradeNo(int i, String s);
}
