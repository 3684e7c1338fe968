/*
 * Holds the record bytes a device returns for a read, stored by reference without copying.
 */
package com.dorvovan.oaf.api.storage;

/**
 * 读记录的设备返回
 */
public class ResultRecordEntity {
    private final byte[] record;

    public ResultRecordEntity(byte[] record) {
        this.record = record;
    }

    public byte[] getRecord() {
        return record;
    }
}
