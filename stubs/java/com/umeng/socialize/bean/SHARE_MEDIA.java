// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.umsdk share, not served by any registry): the
// platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** A WeChat friend. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
