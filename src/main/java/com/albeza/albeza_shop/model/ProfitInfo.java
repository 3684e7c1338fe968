/*
 * Read-only holder of the create_time, merchant_profit and profit_source strings; MerchantProfit
 * has the same fields but is Serializable.
 */
package com.albeza.albeza_shop.model;

public class ProfitInfo {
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
