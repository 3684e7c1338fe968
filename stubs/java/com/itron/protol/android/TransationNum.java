/*
 * Stand-in for the Itron SDK's TransationNum: one field of a transaction sent to the reader.
 */
package com.itron.protol.android;

public class TransationNum {
    private String num;

    public void setNum(String num) {
        this.num = num;
    }
}
