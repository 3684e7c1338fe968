/*
 * Carries the shared HeaderEntity and a body of three strings: code, isHandle and orderNo.
 */
package com.albeza.albeza_shop.model;

public class SalePosPaymentInfo {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String code;
        /**
         * A String despite the is- prefix; compare its text rather than treating it as a boolean.
         */
        private String isHandle;
        private String orderNo;

        public String getCode() {
            return code;
        }

        public String getIsHandle() {
            return isHandle;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
