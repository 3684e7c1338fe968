/*
 * Result of an order query: the shared header plus a body with amount and trade_status, both
 * strings, so the amount must be parsed before any arithmetic.
 */
package com.albeza.albeza_shop.model;

public class GpayQueryOrderInfo {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String amount;
        private String trade_status;

        public String getAmount() {
            return amount;
        }

        public String getTrade_status() {
            return trade_status;
        }
    }
}
