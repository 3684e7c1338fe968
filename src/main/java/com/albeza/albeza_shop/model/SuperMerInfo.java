/*
 * Holds one merchant entry with creation time, name, status, phone and title, all strings. Only
 * merStatus and title have setters, so a caller can rewrite those two after binding while the rest
 * stay as bound.
 */
package com.albeza.albeza_shop.model;

public class SuperMerInfo {
    private String createTime;
    private String merchantName;
    private String merStatus;
    private String phone;
    private String title;

    public String getCreateTime() {
        return createTime;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
