/*
 * Goods line with image, name and price as text plus an int amount, the only field with a setter;
 * amount starts at 0.
 */
package com.albeza.albeza_shop.model;

public class GoodsInfo {
    private int amount;
    private String goods_img;
    private String name;
    private String shop_price;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getName() {
        return name;
    }

    public String getShop_price() {
        return shop_price;
    }
}
