// Stand-in for Umeng share's ShareAction (com.umeng.umsdk share, not served by any registry). No
// WeChat SDK is here: share() hands the title, text, link and image on through Android's share
// chooser (ACTION_SEND) and tells the listener whether that worked.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            StringBuilder body = new StringBuilder();
            for (String part : new String[]{title, text, targetUrl, media != null ? media.getUrl() : null}) {
                if (!TextUtils.isEmpty(part)) {
                    body.append(body.length() > 0 ? "\n" : "").append(part);
                }
            }
            File image = media != null ? media.toFile() : null;
            if (image != null) {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                send.setType("text/plain");
            }
            if (body.length() > 0) {
                send.putExtra(Intent.EXTRA_TEXT, body.toString());
            }
            if (!TextUtils.isEmpty(title)) {
                send.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // onResult follows as soon as the chooser opens, so it does not mean anything was
            // sent, and onCancel is never called; the Umeng SDK reports only once the platform
            // returns.
            activity.startActivity(Intent.createChooser(send, platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "分享到朋友圈" : "分享给微信好友"));
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (ActivityNotFoundException | IOException | IllegalArgumentException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }
}
