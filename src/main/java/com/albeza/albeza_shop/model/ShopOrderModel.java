/*
 * Holds a header and a body of order data: account name, amount, orderId, czfOrderId, merchant
 * number and mobile, all strings with getters only.
 */
package com.albeza.albeza_shop.model;

public class ShopOrderModel {
    private JsonHeader.HeaderEntity header;
    private BodyEntity body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String accountName;
        private String amount;
        /**
         * czfOrderId and orderId are separate strings that nothing here ties together, so code
         * matching orders must choose which one to compare.
         */
        private String czfOrderId;
        private String merchantNo;
        private String mobile;
        private String orderId;

        public String getAccountName() {
            return accountName;
        }

        public String getAmount() {
            return amount;
        }

        public String getCzfOrderId() {
            return czfOrderId;
        }

        public String getMerchantNo() {
            return merchantNo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
