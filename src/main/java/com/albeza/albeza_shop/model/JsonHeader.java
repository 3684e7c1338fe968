/*
 * Wraps one header entity that carries a success flag and two error texts. toString nests the
 * entity's own text, so an unset header prints as header=null.
 */
package com.albeza.albeza_shop.model;

public class JsonHeader {
    private HeaderEntity header;

    public HeaderEntity getHeader() {
        return header;
    }

    @Override
    public String toString() {
        return "JsonHeader{header=" + header + "}";
    }

    public static class HeaderEntity {
        private boolean succeed;
        private String errMsg;
        private String error;

        /**
         * Returns the same succeed field as isSucceed, which is false when unset.
         */
        public boolean getSucceed() {
            return succeed;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getError() {
            return error;
        }

        @Override
        public String toString() {
            return "{succeed=" + succeed + ", errMsg=" + errMsg + ", error=" + error + "}";
        }
    }
}
