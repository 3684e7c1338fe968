/*
 * Holds one selectable option: its string value and whether it is currently chosen. Both are
 * mutable, and the no-argument constructor leaves the value null and unselected.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.data;

public class LFSelectData {

    private boolean isSelected;
    private String selectData;

    public LFSelectData(){

    }

    public LFSelectData(String data, boolean isSelected){
        this.selectData = data;
        this.isSelected = isSelected;
    }

    public String getSelectData() {
        return selectData;
    }

    public void setSelectData(String selectData) {
        this.selectData = selectData;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
