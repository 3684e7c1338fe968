package com.dorvovan.oaf.api.pinpad;

/**
 * MAC 算法
 */
public enum MacTypeEnum {
    CBC, DISPERSED_BY_MACKEY, DISPERSED_BY_MASTERKEY, ECB, MAC9606, X919
}
