/*
 * Detail view of one transaction record: a body of acquirer, merchant, device, fee and status
 * fields, with no header. Unlike the other reply models here it has no HeaderEntity, so success
 * cannot be checked through this class. Every field except trans_time is a String. Nothing assigns
 * them, so they are null unless set reflectively, and getBody() itself can be null.
 */
package com.albeza.albeza_shop.model;

public class RecordDetailInfo {
    /**
     * Only member of the outer class; guard it before reading any detail field.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * Thirty-five fields, each read through a matching getter and none writable.
     */
    public static class BodyBean {
        /**
         * The acq_* identifiers below are Strings, so compare them as text rather than as numbers.
         */
        private String account_no;
        private String acq_auth_no;
        private String acq_batch_no;
        private String acq_enname;
        private String acq_merchant_name;
        private String acq_merchant_no;
        private String acq_reference_no;
        private String acq_serial_no;
        private String acq_terminal_no;
        /**
         * Fee values such as actual_fee, deduction_fee, deduction_mer_fee, mer_actual_fee and
         * merchant_fee are Strings. Parse them to a decimal type before adding or comparing,
         * because text order differs from numeric order: for example "10.00" sorts before "9.00"
         * as text.
         */
        private String actual_fee;
        private String bank_name;
        private String bp_name;
        private String bx_type;
        private String deduction_fee;
        private String deduction_mer_fee;
        private String device_sn;
        /**
         * Kept as a String, not a boolean, despite the is- prefix; its getter is getIsZJX.
         */
        private String isZJX;
        private String mer_actual_fee;
        private String merchant_fee;
        private String merchant_name;
        private String merchant_no;
        private String merchant_price;
        private String n_prm;
        private String nonce_str;
        private String order_no;
        private String pay_method;
        private String settle_status_n;
        private String settlement_method;
        private String sign_img;
        private String special;
        /**
         * Amount as text, like the fees; parse before arithmetic.
         */
        private String trans_amount;
        private String trans_status_n;
        /**
         * The only non-String field: a primitive long that reads 0 when unset, while trans_time in
         * RecordInfo is a String.
         */
        private long trans_time;
        private String trans_type_n;
        private String unionpay_mer_no;

        public String getAccount_no() {
            return account_no;
        }

        public String getAcq_auth_no() {
            return acq_auth_no;
        }

        public String getAcq_batch_no() {
            return acq_batch_no;
        }

        public String getAcq_enname() {
            return acq_enname;
        }

        public String getAcq_merchant_name() {
            return acq_merchant_name;
        }

        public String getAcq_merchant_no() {
            return acq_merchant_no;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public String getAcq_serial_no() {
            return acq_serial_no;
        }

        public String getAcq_terminal_no() {
            return acq_terminal_no;
        }

        public String getActual_fee() {
            return actual_fee;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBp_name() {
            return bp_name;
        }

        public String getBx_type() {
            return bx_type;
        }

        public String getDeduction_fee() {
            return deduction_fee;
        }

        public String getDeduction_mer_fee() {
            return deduction_mer_fee;
        }

        public String getDevice_sn() {
            return device_sn;
        }

        public String getIsZJX() {
            return isZJX;
        }

        public String getMer_actual_fee() {
            return mer_actual_fee;
        }

        public String getMerchant_fee() {
            return merchant_fee;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public String getMerchant_price() {
            return merchant_price;
        }

        public String getN_prm() {
            return n_prm;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_method() {
            return pay_method;
        }

        public String getSettle_status_n() {
            return settle_status_n;
        }

        public String getSettlement_method() {
            return settlement_method;
        }

        public String getSign_img() {
            return sign_img;
        }

        public String getSpecial() {
            return special;
        }

        public String getTrans_amount() {
            return trans_amount;
        }

        public String getTrans_status_n() {
            return trans_status_n;
        }

        /**
         * Returns the raw long; converting it to a date needs a unit that this class does not
         * define.
         */
        public long getTrans_time() {
            return trans_time;
        }

        public String getTrans_type_n() {
            return trans_type_n;
        }

        public String getUnionpay_mer_no() {
            return unionpay_mer_no;
        }
    }
}
