/*
 * A selectable option that pairs sys_value and sys_name with an int resId and a selected flag.
 * Every field is mutable, so the selection can be toggled in place.
 */
package com.albeza.albeza_shop.model;

public class AcqMerTypeEntity {
    private String sys_value;
    private String sys_name;
    private int resId;
    private boolean selected;

    /**
     * Leaves both strings null, resId 0 and selected false until the setters are called.
     */
    public AcqMerTypeEntity() {
    }

    public AcqMerTypeEntity(String sys_value, String sys_name, int resId, boolean selected) {
        this.sys_value = sys_value;
        this.sys_name = sys_name;
        this.resId = resId;
        this.selected = selected;
    }

    public String getSys_value() {
        return sys_value;
    }

    public void setSys_value(String sys_value) {
        this.sys_value = sys_value;
    }

    public String getSys_name() {
        return sys_name;
    }

    public void setSys_name(String sys_name) {
        this.sys_name = sys_name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
