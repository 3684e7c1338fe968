/*
 * Stand-in for the Newland ME3x SDK's PinInputEvent: the end of PIN entry on the reader's keypad.
 */
package com.newland.mtype.module.common.pin;

public class PinInputEvent {
    private final boolean userCanceled;
    private final byte[] encrypPin;

    public PinInputEvent(boolean userCanceled, byte[] encrypPin) {
        this.userCanceled = userCanceled;
        this.encrypPin = encrypPin;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    public byte[] getEncrypPin() {
        return encrypPin;
    }
}
