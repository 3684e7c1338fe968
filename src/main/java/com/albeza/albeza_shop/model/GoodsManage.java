/*
 * Read-only goods entry: image, name and price string, each null unless written reflectively.
 */
package com.albeza.albeza_shop.model;

public class GoodsManage {
    private String goods_img;
    private String name;
    private String shop_price;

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
