/*
 * One account record. Most fields are read-only, but flag, money and trans_date have setters, so
 * they can be changed after parsing.
 */
package com.albeza.albeza_shop.model;

public class AccountInfo {
    private long create_time;
    private int flag;
    private String id;
    /**
     * money is a double while out_amount is a string; when absent, they default to 0.0 and null
     * respectively.
     */
    private double money;
    private String out_amount;
    private String pay_method;
    private String settle_type;
    private String trans_date;

    public long getCreate_time() {
        return create_time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getOut_amount() {
        return out_amount;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getSettle_type() {
        return settle_type;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }
}
