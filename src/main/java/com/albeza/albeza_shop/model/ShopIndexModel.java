/*
 * Holds a header and a body with money and serviceNum, both strings, so any arithmetic or counting
 * needs parsing; they stay null unless binding sets them.
 */
package com.albeza.albeza_shop.model;

public class ShopIndexModel {
    private JsonHeader.HeaderEntity header;
    private BodyEntity body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String money;
        private String serviceNum;

        public String getMoney() {
            return money;
        }

        public String getServiceNum() {
            return serviceNum;
        }
    }
}
