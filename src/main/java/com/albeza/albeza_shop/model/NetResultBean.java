/*
 * Header-only model: it exposes just the shared HeaderEntity and no body.
 */
package com.albeza.albeza_shop.model;

public class NetResultBean {
    private JsonHeader.HeaderEntity header;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }
}
