/*
 * Holds a header and a body for one trade record: acqMerchant and acqTerminal numbers, amount,
 * card number, order id, time, type and a few other strings, all read-only. Only the body is
 * Serializable, and its toString gives a one-line summary.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SwipeTradeModel {
    private JsonHeader.HeaderEntity header;
    private BodyEntity body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Serializable while the outer class is not, so only the body can go through Java
     * serialization.
     */
    public static class BodyEntity implements Serializable {
        private String acqMerchantName;
        private String acqMerchantNo;
        private String acqTerminalNo;
        private String amount;
        private String bxType;
        private String cardNo;
        private String orderId;
        private String special;
        private String transTime;
        private String transType;
        private String unionpayMerNo;
        private String userName;

        public String getAcqMerchantName() {
            return acqMerchantName;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public String getAcqTerminalNo() {
            return acqTerminalNo;
        }

        public String getAmount() {
            return amount;
        }

        public String getBxType() {
            return bxType;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSpecial() {
            return special;
        }

        public String getTransTime() {
            return transTime;
        }

        public String getTransType() {
            return transType;
        }

        public String getUnionpayMerNo() {
            return unionpayMerNo;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Joins seven of the twelve fields by string concatenation in a fixed order; a null field
         * prints as null, e.g. orderId A1 with no amount gives BodyEntity{orderId=A1, amount=null,
         * and so on.
         */
        @Override
        public String toString() {
            return "BodyEntity{orderId=" + orderId + ", amount=" + amount + ", cardNo=" + cardNo + ", transType=" + transType
                    + ", transTime=" + transTime + ", acqMerchantNo=" + acqMerchantNo + ", acqTerminalNo=" + acqTerminalNo + "}";
        }
    }
}
