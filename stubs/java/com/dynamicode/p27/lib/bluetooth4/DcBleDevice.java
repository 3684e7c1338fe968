/*
 * Stand-in for the Dynamicode P27 SDK's DcBleDevice (a reader found by the SDK's own BLE scan); the app only
 * receives it in onDeviceListRefresh, which the stand-in reader never sends (discovery goes through Android).
 */
package com.dynamicode.p27.lib.bluetooth4;

public class DcBleDevice {
    private final String name;
    private final String address;

    public DcBleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
