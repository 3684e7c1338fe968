/*
 * Read-only holder of four strings; no code here assigns them, so each getter returns null unless
 * the field is set reflectively.
 */
package com.albeza.albeza_shop.model;

public class JPush {
    private String bizType;
    private String link;
    private String merchantNo;
    private String type;

    public String getBizType() {
        return bizType;
    }

    public String getLink() {
        return link;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getType() {
        return type;
    }
}
