package com.dorvovan.oaf.api.pinpad;

/**
 * 加解密请求：密钥索引、方向与数据
 */
public class EncryptionEntity {
    private final int keyIndex;
    private final boolean encrypt;
    private final byte[] data;

    public EncryptionEntity(int keyIndex, boolean encrypt, byte[] data) {
        this.keyIndex = keyIndex;
        this.encrypt = encrypt;
        this.data = data;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    /** true 加密，false 解密 */
    public boolean isEncrypt() {
        return encrypt;
    }

    public byte[] getData() {
        return data;
    }
}
