/*
 * Passed to OnStorageListener.onDeleteRecordResult; every failure shares the single value
 * OTHER_ERROR.
 */
package com.dorvovan.oaf.api.storage;

/**
 * 删除记录结果
 */
public enum DeleteRecordResultEnum {
    SUCCESS, OTHER_ERROR
}
