/*
 * Stand-in for the BLX swiper SDK's BlxBluelistener: the callbacks ANFPOS_PayManger implements.
 */
package com.blx.blxswipersdk;

import org.json.JSONObject;

import java.util.Map;

public interface BlxBluelistener {
    void onFindDevice(Map<String, String> map);
    void onDidError(int i);
    void onDidResponse(int i);
    void onDidCheckMacRes(int i);
    void onDidGetTerminalInfo(byte[] bytes);
    void onDidPurchaseDone(JSONObject jsonObject);
    void onDidCancelSwiper(boolean b);
    void onGetConnectedRes(int i);
    void onGetDisconnectedRes(int i);
    void onGetBtState(int i);
    void onGetCalcuMacRes(byte[] bytes);
}
