/*
 * Callback of PinPad.inputAmount: an entity on success, a failure reason otherwise.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnInputAmountListener {
    void onInputAmountSuccess(InputAmountEntity entity);
    void onInputAmountFail(InputAmountFailEnum reason);
}
