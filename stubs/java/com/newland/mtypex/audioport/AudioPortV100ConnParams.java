/*
 * Stand-in for the Newland ME3x SDK's AudioPortV100ConnParams: an audio-jack link.
 */
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

public class AudioPortV100ConnParams implements DeviceConnParams {
    public DeviceConnType getConnectType() {
        return DeviceConnType.AUDIOPORT_V100;
    }
}
