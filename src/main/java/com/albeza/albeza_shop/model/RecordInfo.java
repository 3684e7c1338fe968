/*
 * Mutable row for a transaction list: an int flag plus fifteen strings for id, order, payment,
 * settlement, amounts, date and time. Most fields have both a getter and a setter, but a few go
 * one way only. order_no and settle_status can only be set, while nonce_str and pay_method_n can
 * only be read.
 */
package com.albeza.albeza_shop.model;

public class RecordInfo {
    /**
     * Primitive int, so 0 when never set; this class gives it no fixed meaning.
     */
    private int flag;
    private String id;
    /**
     * String holder with the same name as the field in RecordDetailInfo's body.
     */
    private String isZJX;
    private String nonce_str;
    private String order_no;
    private String pay_method;
    private String pay_method_n;
    private String remark;
    private String settle_status;
    private String settle_status_n;
    private String settlement_method;
    /**
     * t0Money and t1Money are text amounts alongside trans_amount; parse them before arithmetic.
     */
    private String t0Money;
    private String t1Money;
    private String trans_amount;
    /**
     * trans_date and trans_time are separate Strings here, whereas RecordDetailInfo keeps
     * trans_time as a long.
     */
    private String trans_date;
    private String trans_time;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsZJX() {
        return isZJX;
    }

    public void setIsZJX(String isZJX) {
        this.isZJX = isZJX;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    /**
     * Write-only: no getter returns order_no from this class.
     */
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getPay_method_n() {
        return pay_method_n;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Also write-only; settle_status_n is the separate field that can be read.
     */
    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public String getSettle_status_n() {
        return settle_status_n;
    }

    public void setSettle_status_n(String settle_status_n) {
        this.settle_status_n = settle_status_n;
    }

    public String getSettlement_method() {
        return settlement_method;
    }

    public void setSettlement_method(String settlement_method) {
        this.settlement_method = settlement_method;
    }

    public String getT0Money() {
        return t0Money;
    }

    public void setT0Money(String t0Money) {
        this.t0Money = t0Money;
    }

    public String getT1Money() {
        return t1Money;
    }

    public void setT1Money(String t1Money) {
        this.t1Money = t1Money;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public void setTrans_amount(String trans_amount) {
        this.trans_amount = trans_amount;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }
}
