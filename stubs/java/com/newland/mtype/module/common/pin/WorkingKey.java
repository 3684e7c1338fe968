/*
 * Stand-in for the Newland ME3x SDK's WorkingKey: names a working key by its index.
 */
package com.newland.mtype.module.common.pin;

public class WorkingKey {
    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
