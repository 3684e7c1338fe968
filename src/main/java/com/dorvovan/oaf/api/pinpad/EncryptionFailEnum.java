package com.dorvovan.oaf.api.pinpad;

/**
 * 加解密失败原因
 */
public enum EncryptionFailEnum {
    ALGORITHM_NOTSUPPORT, DATA_LENGTH_ERROR, KEY_NOT_EXIST, OTHER_ERROR, PARAMETER_ERROR
}
