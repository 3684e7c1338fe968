/*
 * Holds one order's creation time, mobile number, order number and amount; the time is a long (0
 * when unset) while the amount stays text.
 */
package com.albeza.albeza_shop.model;

public class MyOrder {
    private long create_time;
    private String mobile_no;
    private String order_no;
    private String trans_amount;

    public long getCreate_time() {
        return create_time;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getTrans_amount() {
        return trans_amount;
    }
}
