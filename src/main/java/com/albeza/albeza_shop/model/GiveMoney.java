/*
 * Serializable, fully mutable coupon record: codes, name, creation and validity times, face value,
 * balance and rem as doubles, plus cid and itemType. Each field has a plain getter and setter with
 * no checks, so an entry can be built or edited locally as well as received.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GiveMoney implements Serializable {
    /**
     * The amounts are doubles, so binary fractions apply: 0.1 + 0.2 gives 0.30000000000000004, and
     * totals need rounding before display or an equality test.
     */
    private double balance;
    private String cancel_verification_code;
    /**
     * cid starts at 0, which reads the same as a real id of 0.
     */
    private int cid;
    private String coupon_code;
    private String coupon_name;
    private String create_time;
    private String end_time;
    private double face_value;
    /**
     * itemType starts at 0 and takes any int, with no range check.
     */
    private int itemType;
    private double rem;
    private String start_time;

    public double getBalance() {
        return balance;
    }

    /**
     * Setting balance leaves face_value and rem untouched; keeping the three consistent is up to
     * the caller.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getCancel_verification_code() {
        return cancel_verification_code;
    }

    public void setCancel_verification_code(String cancel_verification_code) {
        this.cancel_verification_code = cancel_verification_code;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public double getFace_value() {
        return face_value;
    }

    public void setFace_value(double face_value) {
        this.face_value = face_value;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public double getRem() {
        return rem;
    }

    public void setRem(double rem) {
        this.rem = rem;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
