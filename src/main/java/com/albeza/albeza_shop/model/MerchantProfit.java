/*
 * Holds create_time, merchant_profit and profit_source as strings. It has the same fields as
 * ProfitInfo but implements Serializable, so instances can pass through Java serialization.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class MerchantProfit implements Serializable {
    private String create_time;
    private String merchant_profit;
    private String profit_source;

    public String getCreate_time() {
        return create_time;
    }

    public String getMerchant_profit() {
        return merchant_profit;
    }

    public String getProfit_source() {
        return profit_source;
    }
}
