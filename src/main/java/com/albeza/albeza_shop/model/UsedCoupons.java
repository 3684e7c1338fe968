/*
 * Serializable holder for one used-coupon record, with all four values kept as strings.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * No setter or constructor assigns the fields, so each getter returns null until the object is
 * filled from outside.
 */
public class UsedCoupons implements Serializable {
    private String couponNos;
    private String couponStatus;
    private String createTime;
    private String verificationFee;

    public String getCouponNos() {
        return couponNos;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getVerificationFee() {
        return verificationFee;
    }
}
