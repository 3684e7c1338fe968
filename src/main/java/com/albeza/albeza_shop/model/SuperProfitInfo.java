/*
 * Holds one row of date, isProfit, mobile, profit, shareStatus and transAmount, all read-only
 * strings; isProfit is text, not a boolean, so checks on it compare strings.
 */
package com.albeza.albeza_shop.model;

public class SuperProfitInfo {
    private String dateStr;
    private String isProfit;
    private String mobile;
    private String profit;
    private String shareStatus;
    private String transAmount;

    public String getDateStr() {
        return dateStr;
    }

    public String getIsProfit() {
        return isProfit;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfit() {
        return profit;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public String getTransAmount() {
        return transAmount;
    }
}
