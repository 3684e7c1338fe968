/*
 * Wraps one settlement detail response under body. BodyBean has only getters, so it can be filled
 * only by reflective parsing, and its field names must match the response keys.
 */
package com.albeza.albeza_shop.model;

public class AccountDetailInfo {
    /**
     * Null when the response has no body object, so callers must check it before reading any
     * field.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String actual_fee;
        private String amount;
        private String bank_name;
        /**
         * This is the only numeric field: create_time is parsed as a long, while the amounts and
         * fees stay strings and are left for the caller to convert. A missing value reads as 0.
         */
        private long create_time;
        private String fee_amount;
        private String in_acc_no;
        private String order_no;
        private String out_amount;
        private String pay_method_n;
        private String settle_status;
        private String settle_type;
        private String settle_type_n;
        private String verification_fee;

        public String getActual_fee() {
            return actual_fee;
        }

        public String getAmount() {
            return amount;
        }

        public String getBank_name() {
            return bank_name;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getFee_amount() {
            return fee_amount;
        }

        public String getIn_acc_no() {
            return in_acc_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getOut_amount() {
            return out_amount;
        }

        public String getPay_method_n() {
            return pay_method_n;
        }

        public String getSettle_status() {
            return settle_status;
        }

        public String getSettle_type() {
            return settle_type;
        }

        public String getSettle_type_n() {
            return settle_type_n;
        }

        public String getVerification_fee() {
            return verification_fee;
        }
    }
}
