package com.albeza.albeza_shop.model;

/** What the collection-code screen shares: one instance for the whole app, filled before the share opens. */
public class ShareDevInfo {
    private static ShareDevInfo instance;

    private String titleFriend;
    private String titleZone;
    private String des;
    private String imgurl;
    private String shareurl;

    public String getTitleFriend() {
        return titleFriend;
    }

    public void setTitleFriend(String titleFriend) {
        this.titleFriend = titleFriend;
    }

    public String getTitleZone() {
        return titleZone;
    }

    public void setTitleZone(String titleZone) {
        this.titleZone = titleZone;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public static synchronized ShareDevInfo getInstance() {
        if (instance == null) {
            instance = new ShareDevInfo();
        }
        return instance;
    }
}
