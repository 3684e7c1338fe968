/*
 * Read-only result of a status flag, a message and a string payload; with no setters, each stays
 * false or null unless written reflectively.
 */
package com.albeza.albeza_shop.model;

public class AdvertBannerRsBean {
    private boolean status;
    private String msg;
    private String data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
