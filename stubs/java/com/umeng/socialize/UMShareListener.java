// Stand-in for Umeng share's UMShareListener (com.umeng.umsdk share, not served by any registry).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Told whether a share was handed on (onResult), failed (onError) or was given up (onCancel). */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
