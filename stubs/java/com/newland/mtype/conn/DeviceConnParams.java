/*
 * Stand-in for the Newland ME3x SDK's DeviceConnParams: the link parameters a reader is opened with.
 */
package com.newland.mtype.conn;

public interface DeviceConnParams {
    DeviceConnType getConnectType();
}
