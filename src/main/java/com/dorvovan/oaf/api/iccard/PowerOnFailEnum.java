package com.dorvovan.oaf.api.iccard;

/**
 * 上电失败原因
 */
public enum PowerOnFailEnum {
    PARAMETER_ERROR, CARD_TYPE_ERROR, OTHER_ERROR
}
