/*
 * Holds the raw integer status a device returns for a record deletion, set once at construction.
 */
package com.dorvovan.oaf.api.storage;

/**
 * 删除记录的设备返回：状态（0 成功）
 */
public class DeleteRecordEntity {
    private final int state;

    public DeleteRecordEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
