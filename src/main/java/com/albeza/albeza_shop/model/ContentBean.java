/*
 * Describes one entry by id, name, code, link, remark and several status and flag values, all as
 * strings. Only localKsn and localScanCode can be changed through the class's own methods; the
 * other ten fields keep whatever was written reflectively, or null.
 */
package com.albeza.albeza_shop.model;

public class ContentBean {
    private String bp_id;
    private String bp_name;
    private String jh_code;
    private String link;
    private String localKsn;
    private String localScanCode;
    private String reexamine_status;
    private String rely_hardware;
    private String remark;
    private String status;
    private String up_flag;
    private String using_flag;

    public String getBp_id() {
        return bp_id;
    }

    public String getBp_name() {
        return bp_name;
    }

    public String getJh_code() {
        return jh_code;
    }

    public String getLink() {
        return link;
    }

    public String getLocalKsn() {
        return localKsn;
    }

    /**
     * Stores the value unchecked; passing null clears it, and getLocalKsn then returns null again.
     */
    public void setLocalKsn(String localKsn) {
        this.localKsn = localKsn;
    }

    public String getLocalScanCode() {
        return localScanCode;
    }

    /**
     * Like setLocalKsn, it keeps null or empty text as given, so callers reading getLocalScanCode
     * must handle both.
     */
    public void setLocalScanCode(String localScanCode) {
        this.localScanCode = localScanCode;
    }

    public String getReexamine_status() {
        return reexamine_status;
    }

    public String getRely_hardware() {
        return rely_hardware;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getUp_flag() {
        return up_flag;
    }

    public String getUsing_flag() {
        return using_flag;
    }
}
