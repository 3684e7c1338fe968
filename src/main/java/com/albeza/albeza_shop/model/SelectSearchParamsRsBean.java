/*
 * Holds a header and a body of five option lists, one each for deal status, pay method, reply
 * result, reply status and trans status, with every option a sys_name and sys_value pair. Nothing
 * writes the fields except reflection, so a missing list reads as null rather than empty.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class SelectSearchParamsRsBean {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<SelectSearchBean> dealStatus;
        private List<SelectSearchBean> payMethod;
        private List<SelectSearchBean> replyResult;
        private List<SelectSearchBean> replyStatus;
        private List<SelectSearchBean> transStatus;

        public List<SelectSearchBean> getDealStatus() {
            return dealStatus;
        }

        public List<SelectSearchBean> getPayMethod() {
            return payMethod;
        }

        public List<SelectSearchBean> getReplyResult() {
            return replyResult;
        }

        public List<SelectSearchBean> getReplyStatus() {
            return replyStatus;
        }

        public List<SelectSearchBean> getTransStatus() {
            return transStatus;
        }

        /**
         * Serializable while BodyBean and the outer class are not, so a single option can go
         * through Java serialization but the body holding the lists cannot.
         */
        public static class SelectSearchBean implements Serializable {
            private String sys_name;
            private String sys_value;

            public String getSys_name() {
                return sys_name;
            }

            public String getSys_value() {
                return sys_value;
            }
        }
    }
}
