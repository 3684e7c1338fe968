/*
 * Holds a header and a list of reply records, each with contact and merchant names and mobiles,
 * location, creation time, reply remark and result name, and a list of named picture URLs. There
 * are no setters or constructors, so every field is set only through reflection, such as a JSON
 * mapper, and reads as null otherwise.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class SelectReplyRecordRsBean {
    private JsonHeader.HeaderEntity header;
    /**
     * getBody returns this list itself rather than a copy, so changes a caller makes to it show up
     * in the bean.
     */
    private List<BodyBean> body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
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
         * Only reply_result_name is kept here; the survey-order reply detail holds reply_result as
         * well.
         */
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

        public String getReply_result_name() {
            return reply_result_name;
        }

        public String getTrans_address() {
            return trans_address;
        }

        /**
         * Nested inside each record and distinct from the survey-order PicsListBean, though both
         * hold only a name and a url.
         */
        public static class PicsListBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
