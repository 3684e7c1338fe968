/*
 * Pairs the shared JsonHeader.HeaderEntity with a body of two strings, ocr and ocr_spare; both
 * parts stay null unless written reflectively, as no setters exist.
 */
package com.albeza.albeza_shop.model;

public class AutoChannelRsBean {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String ocr;
        private String ocr_spare;

        public String getOcr() {
            return ocr;
        }

        public String getOcr_spare() {
            return ocr_spare;
        }
    }
}
