package com.dorvovan.oaf.api.pinpad;

/**
 * MAC 计算失败原因
 */
public enum CaclMacFailEnum {
    ALGORITHM_NOTSUPPORT, KEY_NOT_EXIST, OTHER_ERROR
}
