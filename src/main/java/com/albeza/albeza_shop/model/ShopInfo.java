/*
 * Holds a name, an int img and two flags, showNew and showRedPoint; only the name can change after
 * construction.
 */
package com.albeza.albeza_shop.model;

public class ShopInfo {
    private String name;
    private int img;
    private boolean showNew;
    private boolean showRedPoint;

    /**
     * Leaves name null, img 0 and both flags false.
     */
    public ShopInfo() {
    }

    public ShopInfo(String name, int img, boolean showNew, boolean showRedPoint) {
        this.name = name;
        this.img = img;
        this.showNew = showNew;
        this.showRedPoint = showRedPoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }
}
