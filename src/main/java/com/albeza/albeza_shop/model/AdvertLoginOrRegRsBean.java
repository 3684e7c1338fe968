/*
 * Read-only result of a status flag and a nested image, link and title; no setters exist, so data
 * reaches fields only by reflective writes, and data reads null when none was written.
 */
package com.albeza.albeza_shop.model;

public class AdvertLoginOrRegRsBean {
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String link;
        private String title;

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}
