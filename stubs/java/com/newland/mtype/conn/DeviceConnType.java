/*
 * Stand-in for the Newland ME3x SDK's DeviceConnType: how the reader is linked.
 */
package com.newland.mtype.conn;

public enum DeviceConnType {
    AUDIOPORT_V100, BLUETOOTH_V100, IM81CONNECTOR_V100
}
