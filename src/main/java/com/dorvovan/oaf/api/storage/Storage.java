/*
 * Device record storage keyed by integer record id; each method returns nothing and reports
 * through its OnStorageListener.
 */
package com.dorvovan.oaf.api.storage;

/**
 * 设备记录存储
 */
public interface Storage {
    void writeRecord(int recordId, byte[] data, OnStorageListener listener);
    void readRecord(int recordId, OnStorageListener listener);
    void deleteAllRecord(OnStorageListener listener);
    void deleteOneRecord(int recordId, OnStorageListener listener);
}
