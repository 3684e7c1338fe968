/*
 * Response model holding a header and a list of entries, each with groupCity and groupCode
 * strings.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ZxMerchantAddress {
    private JsonHeader.HeaderEntity header;
    private List<BodyBean> body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    /**
     * The list has no initializer, so it is null until filled; check before iterating.
     */
    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String groupCity;
        private String groupCode;

        public String getGroupCity() {
            return groupCity;
        }

        public String getGroupCode() {
            return groupCode;
        }
    }
}
