/*
 * Stand-in for the Newland ME3x SDK's DeviceEventListener: receives reader events on the handler it names.
 */
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T> {
    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
