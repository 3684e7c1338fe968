/*
 * Carries the shared HeaderEntity and a list of rate options, each with name, remark and value
 * strings.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class QuickFeeChoseInfo {
    private JsonHeader.HeaderEntity header;
    private List<BodyBean> body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * rateName and rateValue have setters and rateRemark has none, so only the name and value can
     * change after the object is built.
     */
    public static class BodyBean {
        private String rateName;
        private String rateRemark;
        private String rateValue;

        public String getRateName() {
            return rateName;
        }

        public void setRateName(String rateName) {
            this.rateName = rateName;
        }

        public String getRateRemark() {
            return rateRemark;
        }

        public String getRateValue() {
            return rateValue;
        }

        public void setRateValue(String rateValue) {
            this.rateValue = rateValue;
        }
    }
}
