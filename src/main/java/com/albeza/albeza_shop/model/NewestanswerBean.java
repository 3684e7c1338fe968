/*
 * Carries the shared HeaderEntity and a body whose answers list holds records. Each record has a
 * long creation time, two order numbers, and status and message strings. The answer type is nested
 * two levels deep, as NewestanswerBean.BodyBean.AnswersBean. Fields are never assigned here, so
 * body and answers are null unless set reflectively.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class NewestanswerBean {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<AnswersBean> answers;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public static class AnswersBean {
            /**
             * Primitive long: unset reads 0, and this class does not fix its unit.
             */
            private long createTime;
            private String merStatus;
            private String orderNo;
            private String origOrderNo;
            private String riskDealMsg;
            private String riskStatus;

            public long getCreateTime() {
                return createTime;
            }

            public String getMerStatus() {
                return merStatus;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrigOrderNo() {
                return origOrderNo;
            }

            public String getRiskDealMsg() {
                return riskDealMsg;
            }

            public String getRiskStatus() {
                return riskStatus;
            }
        }
    }
}
