/*
 * Carries the shared HeaderEntity and a body with a single status string; both header and body are
 * null unless set reflectively.
 */
package com.albeza.albeza_shop.model;

public class MerStatusModel {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
