package com.dorvovan.oaf.api.pinpad;

/**
 * 密钥算法
 */
public enum AlgorithmModeEnum {
    NONE, DES, TDES
}
