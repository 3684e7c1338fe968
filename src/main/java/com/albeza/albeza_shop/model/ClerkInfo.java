/*
 * The outer class has no members; only the nested Content carries data, a user name and a mobile
 * phone.
 */
package com.albeza.albeza_shop.model;

public class ClerkInfo {
    public static class Content {
        private String user_name;
        private String mobilephone;

        public String getUser_name() {
            return user_name;
        }

        public String getMobilephone() {
            return mobilephone;
        }
    }
}
