/*
 * Shared header plus a list of answers, each with a reply remark, reply file URLs, a handling
 * message and two times.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class HistoryanswerBean {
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
             * repayTime and riskTime are longs that read 0 when no value was written, so 0 has to
             * be treated as no time rather than a real moment.
             */
            private long repayTime;
            /**
             * The array may be null rather than empty, so check it before iterating.
             */
            private String[] replyFilesUrl;
            private String replyRemark;
            private String riskDealMsg;
            private long riskTime;

            public long getRepayTime() {
                return repayTime;
            }

            public String[] getReplyFilesUrl() {
                return replyFilesUrl;
            }

            public String getReplyRemark() {
                return replyRemark;
            }

            public String getRiskDealMsg() {
                return riskDealMsg;
            }

            public long getRiskTime() {
                return riskTime;
            }
        }
    }
}
