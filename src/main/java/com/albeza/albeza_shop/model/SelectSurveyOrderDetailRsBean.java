/*
 * Holds the detail of one survey order: a header and a body that combines the order's data, a
 * reply detail, a count of reply records and two flags for showing insert and update reply
 * actions. The order and the reply each carry a picture list of the shared PicsListBean type. With
 * no setters, all state comes from reflection-based binding, and any part not bound reads as null,
 * or as false for the flags.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectSurveyOrderDetailRsBean {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Kept as a String, so callers parse it before any comparison; a missing count is null,
         * not zero, and Integer.parseInt(null) throws NumberFormatException.
         */
        private String reply_record_count;
        private ReplyDetailBean replyDetail;
        private SurveyOrderDetailBean surveyOrderDetail;
        /**
         * Primitive booleans, so a missing flag reads as false; the two are independent and
         * nothing here stops both being true at once.
         */
        private boolean showInsertReplyButton;
        private boolean showUpdateReplyButton;

        public String getReply_record_count() {
            return reply_record_count;
        }

        public ReplyDetailBean getReplyDetail() {
            return replyDetail;
        }

        public SurveyOrderDetailBean getSurveyOrderDetail() {
            return surveyOrderDetail;
        }

        public boolean isShowInsertReplyButton() {
            return showInsertReplyButton;
        }

        public boolean isShowUpdateReplyButton() {
            return showUpdateReplyButton;
        }

        /**
         * Serializable so that ReplyDetailBean, which is Serializable and holds a list of these,
         * can be serialized along with its pictures.
         */
        public static class PicsListBean implements Serializable {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Same fields as the reply-record bean plus reply_result; being Serializable, a reply
         * detail can go through Java serialization on its own.
         */
        public static class ReplyDetailBean implements Serializable {
            private String card_person_mobile;
            private String card_person_name;
            private String city;
            private String create_time;
            private String mer_mobile;
            private String mer_name;
            private List<PicsListBean> picsList;
            private String province;
            private String real_name;
            private String reply_remark;
            /**
             * reply_result and reply_result_name are separate strings, and nothing in this class
             * keeps the two consistent.
             */
            private String reply_result;
            private String reply_result_name;
            private String trans_address;

            public String getCard_person_mobile() {
                return card_person_mobile;
            }

            public String getCard_person_name() {
                return card_person_name;
            }

            public String getCity() {
                return city;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getMer_mobile() {
                return mer_mobile;
            }

            public String getMer_name() {
                return mer_name;
            }

            public List<PicsListBean> getPicsList() {
                return picsList;
            }

            public String getProvince() {
                return province;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getReply_remark() {
                return reply_remark;
            }

            public String getReply_result() {
                return reply_result;
            }

            public String getReply_result_name() {
                return reply_result_name;
            }

            public String getTrans_address() {
                return trans_address;
            }
        }

        /**
         * Not Serializable, unlike the reply and picture beans, so its picture entries can go
         * through Java serialization but the order detail itself cannot.
         */
        public static class SurveyOrderDetailBean {
            private String acq_reference_no;
            private String agent_name;
            /**
             * amount and trans_amount are independent strings; arithmetic needs conversion first,
             * e.g. new BigDecimal("12.50").add(new BigDecimal("0.50")) gives 13.00.
             */
            private String amount;
            private String create_time;
            private String deal_remark;
            /**
             * deal_status and reply_status each have a plain value and a _name text, while the
             * transaction status is held only as trans_status_name.
             */
            private String deal_status;
            private String deal_status_name;
            private String merchant_no;
            private String order_service_code_name;
            private String order_type_code_name;
            private String pay_method_name;
            private List<PicsListBean> picsList;
            /**
             * A time kept as text; this class fixes no format, so parsing it needs the pattern the
             * sender uses.
             */
            private String reply_end_time;
            private String reply_status;
            private String reply_status_name;
            private String trans_account_no;
            private String trans_amount;
            private String trans_order_no;
            private String trans_status_name;

            public String getAcq_reference_no() {
                return acq_reference_no;
            }

            public String getAgent_name() {
                return agent_name;
            }

            public String getAmount() {
                return amount;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getDeal_remark() {
                return deal_remark;
            }

            public String getDeal_status() {
                return deal_status;
            }

            public String getDeal_status_name() {
                return deal_status_name;
            }

            public String getMerchant_no() {
                return merchant_no;
            }

            public String getOrder_service_code_name() {
                return order_service_code_name;
            }

            public String getOrder_type_code_name() {
                return order_type_code_name;
            }

            public String getPay_method_name() {
                return pay_method_name;
            }

            public List<PicsListBean> getPicsList() {
                return picsList;
            }

            public String getReply_end_time() {
                return reply_end_time;
            }

            public String getReply_status() {
                return reply_status;
            }

            public String getReply_status_name() {
                return reply_status_name;
            }

            public String getTrans_account_no() {
                return trans_account_no;
            }

            public String getTrans_amount() {
                return trans_amount;
            }

            public String getTrans_order_no() {
                return trans_order_no;
            }

            public String getTrans_status_name() {
                return trans_status_name;
            }
        }
    }
}
