/*
 * Callback that receives the entity PinPad.getDeviceTwentyOneInfo answers for a KSN.
 */
package com.dorvovan.oaf.api.pinpad;

public interface OnGetDeviceKSNListener {
    void onReceiveTwentyOneInfo(DeviceTwentyOneEntity entity);
}
