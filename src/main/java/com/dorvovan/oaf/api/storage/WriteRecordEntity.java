/*
 * Holds the raw integer status a device returns for a record write, set once at construction.
 */
package com.dorvovan.oaf.api.storage;

/**
 * 写记录的设备返回：状态（0 成功）
 */
public class WriteRecordEntity {
    private final int state;

    public WriteRecordEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
