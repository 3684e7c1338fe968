/*
 * Callback of PinPad.inputPin: an entity on success, a failure reason otherwise.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnInputPinListener {
    void onInputPinSuccess(InputPinEntity entity);
    void onInputPinFail(InputPinFailEnum reason);
}
