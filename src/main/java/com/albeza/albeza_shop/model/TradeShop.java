/*
 * Holds one shop's id, phone, address, name and shopkeeper, all strings with getters only, so they
 * are set by reflection-based binding or stay null.
 */
package com.albeza.albeza_shop.model;

public class TradeShop {
    private String id;
    private String phone;
    private String shop_address;
    private String shop_name;
    private String shopkeeper;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getShop_address() {
        return shop_address;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShopkeeper() {
        return shopkeeper;
    }
}
