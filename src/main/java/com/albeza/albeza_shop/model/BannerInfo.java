/*
 * Mutable banner record of four strings (attachment, link, name and type), each read and written
 * through its own getter and setter.
 */
package com.albeza.albeza_shop.model;

/**
 * All four fields start null, and each setter stores exactly what it is given, null or empty text
 * included, with no checking.
 */
public class BannerInfo {
    private String banner_attachment;
    private String banner_link;
    private String banner_name;
    private String bannner_type;

    public String getBanner_attachment() {
        return banner_attachment;
    }

    public void setBanner_attachment(String banner_attachment) {
        this.banner_attachment = banner_attachment;
    }

    public String getBanner_link() {
        return banner_link;
    }

    public void setBanner_link(String banner_link) {
        this.banner_link = banner_link;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBannner_type() {
        return bannner_type;
    }

    public void setBannner_type(String bannner_type) {
        this.bannner_type = bannner_type;
    }
}
