/*
 * Stand-in for the Itron SDK's TransationType: one field of a transaction sent to the reader.
 */
package com.itron.protol.android;

public class TransationType {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
