package com.dorvovan.oaf.api.iccard;

/**
 * APDU 发送失败原因
 */
public enum SendApduFailEnum {
    PARAMETER_ERROR, RESPONSE_CANCEL, OTHER_ERROR
}
