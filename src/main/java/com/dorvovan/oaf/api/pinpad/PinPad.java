/*
 * Pin-pad operations for loading keys, encrypting, calculating a MAC and entering a PIN or an
 * amount. Every method returns nothing and reports its outcome through the listener passed last.
 */
package com.dorvovan.oaf.api.pinpad;

import java.util.List;

/**
 * 密码键盘：灌密钥、加解密、MAC、输入密码与金额
 */
public interface PinPad {
    void loadMasterKey(int keyIndex, int keyMode, byte[] data, OnPinPadListener listener);
    void loadEncMasterKey(MasterKeyEntity entity, OnPinPadListener listener);
    void loadWorkingKey(int keyIndex, List<WorkingKeyEntity> keys, OnPinPadListener listener);
    /**
     * Shares OnEncryptionListener with desByWKey, so one listener type handles both calls.
     */
    void encryptByMKey(EncryptionEntity entity, OnEncryptionListener listener);
    void desByWKey(EncryptionEntity entity, OnEncryptionListener listener);
    void calculateMAC(int keyIndex, MacTypeEnum macType, byte[] data, OnCalculatMACListener listener);
    void inputPin(PinPadEntity entity, int type, String text, OnInputPinListener listener);
    void inputAmount(PinPadEntity entity, int type, OnInputAmountListener listener);
    void getDeviceTwentyOneInfo(String ksn, OnGetDeviceKSNListener listener);
}
