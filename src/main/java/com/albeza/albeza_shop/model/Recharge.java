/*
 * Serializable, read-only record of eight string fields: seven about a recharge and its coupon,
 * plus an id. Values such as coupon_amount and effective_days are text too, so parse them before
 * arithmetic. Nothing here assigns the fields, so each is null unless set reflectively.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class Recharge implements Serializable {
    private String count_recharge;
    private String coupon_amount;
    private String coupon_explain;
    private String coupon_name;
    private String coupon_sellout;
    private String effective_days;
    private String gift_recharge;
    private String id;

    public String getCount_recharge() {
        return count_recharge;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_explain() {
        return coupon_explain;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_sellout() {
        return coupon_sellout;
    }

    public String getEffective_days() {
        return effective_days;
    }

    public String getGift_recharge() {
        return gift_recharge;
    }

    public String getId() {
        return id;
    }
}
