/*
 * Stand-in for the Itron SDK's TransactionDateTime: one field of a transaction sent to the reader.
 */
package com.itron.protol.android;

public class TransactionDateTime {
    private String dateTime;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
