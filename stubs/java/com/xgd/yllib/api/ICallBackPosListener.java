/*
 * Stand-in for the XGD SDK's ICallBackPosListener: the callbacks XGDPOS_PayManger implements.
 */
package com.xgd.yllib.api;

import android.bluetooth.BluetoothDevice;

import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;

public interface ICallBackPosListener {
    void onReceiveOpenDevice(boolean isOpenDeviceOK);
    void onScannerResult(BluetoothDevice device);
    void onReceiveDeviceInfo(String strKsnData, String strPsamData);
    void onReceiveSignUp(boolean isSignUpOK);
    void onReceiveCardCode(String strCardNo);
    void onReceiveCardInfo(String strFormatID, String divNo, String strKsnData, String track1, String track2, String track3, String strPin, String random, String strCardNo, String validity, String strTrackSevenData, String strEncryptTrack13, String strCardConfig);
    void onReceiveError(String strStatus, int nLength, String strMsgInfo);
    void onReceiveMacDataEnc(String newMacHex, String time);
    void onReceiveUpdateParam(boolean isUpdateOk);
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);
}
