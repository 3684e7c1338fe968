/*
 * Stand-in for the Newland eptok SDK's ICallBackPosInteface: the callbacks CJS3_Newland_PayManger and
 * YLST_Newland_PayManger implement.
 */
package com.newland.eptok;

import android.content.Context;

public interface ICallBackPosInteface {
    Context getCurrentContext();
    void onReceiveError(String value1, int value2, String value3);
    void onReceiveCloseDevice(boolean result);
    void onReceiveEMVStartResult(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9);
    void onReceiveMacDataEnc(String value1, String value2);
    void onReceiveCancelResult(boolean arg0);
    void onReceiveGenerateQRCode(boolean arg0);
    void onReceivePrintOver(boolean arg0);
    void onReceiveSignUp(boolean getRst);
    void onReceiveCardCode(String cardCode);
    void onReceiveCardInfo(String strFormatID, String strKSN, String strPosID, String strEncTrack1, String strEncTrack2, String strEncTrack3, String strRandomNumber, String strTDK, String strCardNo, String strExpiryDate, String strCardholderName);
    void onReceiveOpenDevice(boolean iResut);
    void onReceiveEncPin(String strEncPin);
    void onReceiveDeviceInfo(String strKsn, String strDeviceSN);
    void onReceiveEMVOnlineDataProcessResult(String result, String data);
}
