/*
 * Carries the shared HeaderEntity and a body of three strings named all, city and provinces; each
 * value, provinces included, is a single String rather than a list.
 */
package com.albeza.albeza_shop.model;

public class NewCityinfo {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String all;
        private String city;
        private String provinces;

        public String getAll() {
            return all;
        }

        public String getCity() {
            return city;
        }

        public String getProvinces() {
            return provinces;
        }
    }
}
