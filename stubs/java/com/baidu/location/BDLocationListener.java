// Stand-in for Baidu location's BDLocationListener (BaiduMapSDK_Location, not served by any registry).
package com.baidu.location;

/** Told each position LocationClient reports. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
