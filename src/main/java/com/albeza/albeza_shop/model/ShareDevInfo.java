package com.albeza.albeza_shop.model;

/** What the collection-code screen shares: the fields of ShareInfo, in one instance of its own for the whole app. */
public class ShareDevInfo extends ShareInfo {
    private static ShareDevInfo instance;

    public static synchronized ShareDevInfo getInstance() {
        if (instance == null) {
            instance = new ShareDevInfo();
        }
        return instance;
    }
}
