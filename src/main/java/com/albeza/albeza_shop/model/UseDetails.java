/*
 * Holds one usage record: coupon number, tid, type, used time, a cancellation type and the used
 * balance. Every field has a setter, and the class is Serializable, so a whole record can go
 * through Java serialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class UseDetails implements Serializable {
    private String couponNo;
    private String tid;
    private String type;
    /**
     * The only number here, a double that is 0.0 when unset; as binary floating point, adding 0.1
     * and 0.2 gives 0.30000000000000004, so round before display.
     */
    private double usedbalance;
    private String usedTime;
    private String cancelVerificationType;

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getUsedbalance() {
        return usedbalance;
    }

    public void setUsedbalance(double usedbalance) {
        this.usedbalance = usedbalance;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public void setCancelVerificationType(String cancelVerificationType) {
        this.cancelVerificationType = cancelVerificationType;
    }
}
