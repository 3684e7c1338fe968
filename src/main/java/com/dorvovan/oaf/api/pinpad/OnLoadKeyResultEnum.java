/*
 * Result codes that OnPinPadListener reports for each key-loading call.
 */
package com.dorvovan.oaf.api.pinpad;

/**
 * 灌密钥结果
 */
public enum OnLoadKeyResultEnum {
    SUCCESS, ALGORITHM_NOTSUPPORT, KEY_NOT_EXIST, OTHER_ERROR, PARAMETER_ERROR
}
