/*
 * Stand-in for the Itron BLE SDK's communication listener: link events of the reader that
 * BLECommandController reports outside a command's answer.
 */
package com.itron.protol.android;

public interface CommunicationListener {
    void onWaitingOper();

    void onDisconnected();
}
