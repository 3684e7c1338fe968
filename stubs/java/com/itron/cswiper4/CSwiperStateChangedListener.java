/*
 * Stand-in for the Itron cswiper4 SDK's CSwiperStateChangedListener: the callbacks CJS2_Itron_PayManger implements.
 */
package com.itron.cswiper4;

/**
 * Listener for a card swiper's device, swipe, decode, error and IC-response events.
 */
public interface CSwiperStateChangedListener {
    void onWaitingForDevice();
    void onDevicePlugged();
    void onDeviceUnplugged();
    void onNoDeviceDetected();
    void onWaitingForCardSwipe();
    void onCardSwipeDetected();
    void onDecodingStart();
    void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber, String maskedPAN, String pan, String expiryDate, String cardHolderName, String mac, int cardType, byte[] cardSeriNo, byte[] ic55Data, byte[] extraData);
    void EmvOperationWaitiing();
    void onTimeout();
    void onError(int errorCode,String message);
    void onInterrupted();
    void onDecodeError(DecodeResult decodeError);
    void onICResponse(int responseCode, byte[] outputData, byte[] extraData);
}
