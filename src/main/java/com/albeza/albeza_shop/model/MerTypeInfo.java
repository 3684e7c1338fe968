/*
 * Carries the shared HeaderEntity and a list of body entries, each a name and number pair of
 * strings.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerTypeInfo {
    private JsonHeader.HeaderEntity header;
    /**
     * A list rather than a single body; null, not empty, when unset.
     */
    private List<BodyBean> body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String acqMerchantTypeName;
        private String acqMerchantTypeNo;

        public String getAcqMerchantTypeName() {
            return acqMerchantTypeName;
        }

        public String getAcqMerchantTypeNo() {
            return acqMerchantTypeNo;
        }
    }
}
