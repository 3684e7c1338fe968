/*
 * Carries the shared HeaderEntity and a list of order records. Each record holds eleven strings:
 * reference, order, merchant and account numbers, creation and reply-end times, and several name
 * fields for statuses and order type. Every value, times included, is text, so sorting or
 * comparing them needs parsing first. Nothing here assigns fields, so body is null rather than
 * empty when unset.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class QuerySureryOrderRsBean {
    private JsonHeader.HeaderEntity header;
    /**
     * List body; iterate only after a null check.
     */
    private List<BodyBean> body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String acq_reference_no;
        private String create_time;
        private String deal_status_name;
        private String merchant_no;
        private String order_no;
        private String order_type_code_name;
        /**
         * Time kept as text; compare only after parsing, since string order need not match time
         * order.
         */
        private String reply_end_time;
        private String reply_status_name;
        private String trans_account_no;
        private String trans_order_no;
        private String trans_status_name;

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDeal_status_name() {
            return deal_status_name;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_type_code_name() {
            return order_type_code_name;
        }

        public String getReply_end_time() {
            return reply_end_time;
        }

        public String getReply_status_name() {
            return reply_status_name;
        }

        public String getTrans_account_no() {
            return trans_account_no;
        }

        public String getTrans_order_no() {
            return trans_order_no;
        }

        public String getTrans_status_name() {
            return trans_status_name;
        }
    }
}
