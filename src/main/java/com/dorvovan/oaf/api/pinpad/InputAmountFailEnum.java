package com.dorvovan.oaf.api.pinpad;

/**
 * 输入金额失败原因
 */
public enum InputAmountFailEnum {
    CANCEL_INPUT, INPUT_TIMEOUT, OTHER_ERROR
}
