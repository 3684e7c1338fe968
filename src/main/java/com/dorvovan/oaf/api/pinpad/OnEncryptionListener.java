/*
 * Callbacks receiving the result bytes or a failure reason of PinPad's encryption calls.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnEncryptionListener {
    void onEncryptByMKey(byte[] data);
    void onDescryByMkeyFail(EncryptionFailEnum reason);
    void onDesByWKey(byte[] data);
    void onDataEncryDescryFail(EncryptionFailEnum reason);
}
