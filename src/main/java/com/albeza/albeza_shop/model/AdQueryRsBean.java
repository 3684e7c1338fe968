package com.albeza.albeza_shop.model;

public class AdQueryRsBean {
    /**
     * Reads as false when the key is missing from the response.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String effNumber;
        private String img;
        private String indexNumber;
        private String link;
        private String secondTtype;
        private String timeNumber;
        private String title;
        private String type;
        private String video;

        public String getEffNumber() {
            return effNumber;
        }

        public String getImg() {
            return img;
        }

        public String getIndexNumber() {
            return indexNumber;
        }

        public String getLink() {
            return link;
        }

        public String getSecondTtype() {
            return secondTtype;
        }

        public String getTimeNumber() {
            return timeNumber;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getVideo() {
            return video;
        }
    }
}
