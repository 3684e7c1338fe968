/*
 * Callbacks that report a result code, one for each of PinPad's three key-loading methods.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnPinPadListener {
    void onLoadMasterKey(OnLoadKeyResultEnum result);
    void onLoadEncryptMKey(OnLoadKeyResultEnum result);
    void onLoadWorkingKey(OnLoadKeyResultEnum result);
}
