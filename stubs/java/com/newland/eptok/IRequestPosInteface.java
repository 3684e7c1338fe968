/*
 * Stand-in for the Newland eptok SDK's IRequestPosInteface: the requests the Newland drivers send to the reader.
 */
package com.newland.eptok;

public interface IRequestPosInteface {
    void setCallBack(ICallBackPosInteface callBack);

    void requestOpenDevice(int connectType, String address, int timeout);

    void requestCloseDevice();

    void requestDeviceInfo(int type, int timeout);

    void requestPosSignUp(int posType, int keyIndex, String chipCode, String encData, int timeout);

    void requestCardSwiper(int type, byte[] random, String amount, int timeoutSeconds);

    void emvStart(int type, int flag, String amount, String otherAmount, String date, String time, boolean online,
                  String cardType, int timeoutSeconds);

    void requestMacDataEnc(byte[] random, byte[] data, int timeout);

    void cancelCheckCard();

    void generateQRCode(int timeoutSeconds, String content);
}
