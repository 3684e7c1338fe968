// Stand-in for Baidu location's BDAbstractLocationListener (BaiduMapSDK_Location, not served by any registry).
package com.baidu.location;

/** The listener base class of newer SDK versions; LocationClient treats it as any BDLocationListener. */
public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
