/*
 * Write outcomes for OnStorageListener.onWriteRecordResult, separating space and length failures
 * from other errors.
 */
package com.dorvovan.oaf.api.storage;

/**
 * 写记录结果
 */
public enum WriteRecordResultEnum {
    SUCCESS, SPACE_NOT_ENOUGH, RECORD_OUTOF_LENGTH, OTHER_ERROR
}
