/*
 * Holds three strings for one profit entry: amount, creation time and source; the time is text,
 * not a number.
 */
package com.albeza.albeza_shop.model;

public class MerchantOutProfit {
    private String amount;
    private String create_time;
    private String profit_source;

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getProfit_source() {
        return profit_source;
    }
}
