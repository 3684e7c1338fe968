/*
 * Holds only a JsonHeader.HeaderEntity header, with no body.
 */
package com.albeza.albeza_shop.model;

public class TerminalInfo {
    private JsonHeader.HeaderEntity header;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }
}
