/*
 * Callback given to every Storage method: reads report raw bytes, writes and deletes report enums.
 */
package com.dorvovan.oaf.api.storage;

public interface OnStorageListener {
    void onWriteRecordResult(WriteRecordResultEnum result);
    void onReadRecordResult(byte[] record);
    void onDeleteRecordResult(DeleteRecordResultEnum result);
}
