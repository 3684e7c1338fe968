/*
 * Holds one row of correction, create_time, settle_amount and settle_status, all strings with
 * getters only; settle_amount needs parsing before any arithmetic.
 */
package com.albeza.albeza_shop.model;

public class TXInfo {
    private String correction;
    private String create_time;
    private String settle_amount;
    private String settle_status;

    public String getCorrection() {
        return correction;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSettle_amount() {
        return settle_amount;
    }

    public String getSettle_status() {
        return settle_status;
    }
}
