/*
 * Stand-in for the Itron SDK's TransationCurrencyCode: one field of a transaction sent to the reader.
 */
package com.itron.protol.android;

public class TransationCurrencyCode {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
