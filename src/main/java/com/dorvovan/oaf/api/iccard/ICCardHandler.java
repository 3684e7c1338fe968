package com.dorvovan.oaf.api.iccard;

/**
 * IC 卡操作
 */
public interface ICCardHandler {
    void getICCardState(OnGetICCardStateListener listener);
    void powerOnIcc(CardSlotTypeEnum slot, CardTypeEnum type, OnPowerOnListener listener);
    void powerOffIcc(CardSlotTypeEnum slot);
    void sendApdu(CardSlotTypeEnum slot, byte[] apdu, int apduLen, OnSendApduListener listener);
}
