/*
 * Serializable coupon summary: a name, start and end times as strings, and face value, balance and
 * used count as ints.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class CouponsMoney implements Serializable {
    private int balance;
    private String couponName;
    private String endTime;
    private int faceValue;
    private String startTime;
    private int usedCount;
    private int itemType;

    public int getBalance() {
        return balance;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * itemType is the only field with a setter; it reads 0 until set, while the other ints cannot
     * be changed through the class at all.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
