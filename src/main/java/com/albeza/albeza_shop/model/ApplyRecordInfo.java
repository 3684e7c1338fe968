/*
 * Read-only, Serializable record of one application: merchant name and number, agent, contact
 * phone, address, status, remark and creation time, all kept as strings.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field stops older serialized instances from being read back.
 */
public class ApplyRecordInfo implements Serializable {
    private String address;
    private String agent_name;
    private String create_time;
    private String hp_name;
    private String merchant_name;
    private String merchant_no;
    private String mobilephone;
    private String remark;
    private String status;

    public String getAddress() {
        return address;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHp_name() {
        return hp_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getMerchant_no() {
        return merchant_no;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }
}
