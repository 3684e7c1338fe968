package com.dorvovan.oaf.api.pinpad;

/**
 * 输入密码失败原因
 */
public enum InputPinFailEnum {
    CANCEL_INPUT, ENTER_BYPASS, INPUT_TIMEOUT, OTHER_ERROR, PINKEY_NOT_EXIST
}
