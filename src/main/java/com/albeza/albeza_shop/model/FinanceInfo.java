/*
 * One entry with id, order number, a sys_key with its sys_value, and a remark. Only resID has a
 * setter; it starts at 0 and keeps any int assigned.
 */
package com.albeza.albeza_shop.model;

public class FinanceInfo {
    private int id;
    private int order_no;
    private String remark;
    private int resID;
    private String sys_key;
    private String sys_value;

    public int getId() {
        return id;
    }

    public int getOrder_no() {
        return order_no;
    }

    public String getRemark() {
        return remark;
    }

    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public String getSys_key() {
        return sys_key;
    }

    public String getSys_value() {
        return sys_value;
    }
}
