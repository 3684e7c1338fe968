/*
 * Stand-in for the Itron SDK's TransationTime: one field of a transaction sent to the reader.
 */
package com.itron.protol.android;

public class TransationTime {
    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
