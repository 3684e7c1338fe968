/*
 * Carries a working key's type code, ciphertext and check value as final package-private fields,
 * read directly within the package.
 */
package com.dorvovan.oaf.api.pinpad;

/**
 * 工作密钥：类型（PIN、MAC、数据）、密文与校验值
 */
public class WorkingKeyEntity {
    final int keyType;
    final byte[] data;
    final byte[] checkValue;

    public WorkingKeyEntity(int keyType, byte[] data, byte[] checkValue) {
        this.keyType = keyType;
        this.data = data;
        this.checkValue = checkValue;
    }
}
