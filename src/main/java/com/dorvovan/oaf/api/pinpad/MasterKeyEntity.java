package com.dorvovan.oaf.api.pinpad;

/**
 * 密文主密钥
 */
public class MasterKeyEntity {
    private final int mKeyIndex;
    private final int keyIndex;
    private final byte[] data;
    private final byte[] checkValue;
    private final AlgorithmModeEnum encAlgorithmModeEnum;
    private final AlgorithmModeEnum desAlgorithmModeEnum;

    public MasterKeyEntity(int mKeyIndex, int keyIndex, byte[] data, byte[] checkValue,
                           AlgorithmModeEnum encAlgorithmModeEnum, AlgorithmModeEnum desAlgorithmModeEnum) {
        this.mKeyIndex = mKeyIndex;
        this.keyIndex = keyIndex;
        this.data = data;
        this.checkValue = checkValue;
        this.encAlgorithmModeEnum = encAlgorithmModeEnum;
        this.desAlgorithmModeEnum = desAlgorithmModeEnum;
    }

    /** 用来解密新主密钥的主密钥索引 */
    public int getmKeyIndex() {
        return mKeyIndex;
    }

    /** 新主密钥的索引 */
    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getCheckValue() {
        return checkValue;
    }

    public AlgorithmModeEnum getEncAlgorithmModeEnum() {
        return encAlgorithmModeEnum;
    }

    public AlgorithmModeEnum getDesAlgorithmModeEnum() {
        return desAlgorithmModeEnum;
    }
}
