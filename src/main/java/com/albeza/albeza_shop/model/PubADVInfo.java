/*
 * Mutable pair of id and validDate strings; validDate is kept as raw text, so it is not parsed or
 * checked here.
 */
package com.albeza.albeza_shop.model;

public class PubADVInfo {
    private String id;
    private String validDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
