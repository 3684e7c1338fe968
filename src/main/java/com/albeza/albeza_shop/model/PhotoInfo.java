/*
 * The outer class holds no state; it only namespaces the Serializable Body record that describes
 * one photo item. Body keeps its ids and names read-only, but service_pic_name, filaPath and
 * example_photo can be set afterwards.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class PhotoInfo {
    /**
     * Serializable, so a Body can pass through Java serialization; its String and int fields all
     * serialize by default.
     */
    public static class Body implements Serializable {
        /**
         * Primitive int, so item_id reads 0 when unset.
         */
        private int item_id;
        private String item_name;
        private String photo;
        private String photo_address;
        private String remark;
        private String requiredStr;
        private String service_pic_name;
        private String filaPath;
        private int example_photo;

        public int getItem_id() {
            return item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhoto_address() {
            return photo_address;
        }

        public String getRemark() {
            return remark;
        }

        public String getRequiredStr() {
            return requiredStr;
        }

        public String getService_pic_name() {
            return service_pic_name;
        }

        /**
         * Writable after construction, unlike item_id through requiredStr, which only have
         * getters.
         */
        public void setService_pic_name(String service_pic_name) {
            this.service_pic_name = service_pic_name;
        }

        public String getFilaPath() {
            return filaPath;
        }

        public void setFilaPath(String filaPath) {
            this.filaPath = filaPath;
        }

        public void setExample_photo(int example_photo) {
            this.example_photo = example_photo;
        }
    }
}
