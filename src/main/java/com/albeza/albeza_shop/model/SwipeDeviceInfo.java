/*
 * Holds three read-only strings, bp_name, SN and type_name, which only reflection-based binding
 * sets.
 */
package com.albeza.albeza_shop.model;

public class SwipeDeviceInfo {
    private String bp_name;
    private String SN;
    private String type_name;

    public String getBp_name() {
        return bp_name;
    }

    public String getSN() {
        return SN;
    }

    public String getType_name() {
        return type_name;
    }
}
