/*
 * Stand-in for the XGD SDK's RequestXGDPosInterface: the requests XGDPOS_PayManger sends to the reader.
 */
package com.xgd.yllib.api;

import android.content.Context;

public interface RequestXGDPosInterface {
    void initSDK(Context context);

    void unInitSDK();

    void setCallBack(ICallBackPosListener callBack);

    void requestOpenDevice(int connectType, String address, int timeout);

    void requestCloseDevice();

    void requestDeviceInfo(int timeout);

    void requestPosSignUp(String dateTime, String keyHex, int timeout);

    void checkCard(int transType, String amountFen, String dateTime, byte flag);

    void requestMacDataEnc(byte[] data, int type);

    void requestResetPos();
}
