package com.dorvovan.oaf.api.pinpad;

/**
 * 发往设备的主密钥
 */
public class MasterKeyInner {
    final int mKeyIndex;
    final int keyIndex;
    final int keyMode;
    final int reserved;
    final byte[] data;

    /** 明文主密钥：索引、算法、密钥 */
    public MasterKeyInner(int keyIndex, int keyMode, byte[] data) {
        this(0, data, keyIndex, keyMode, 0);
    }

    /** 密文主密钥：解密用的主密钥索引、密文、新索引、算法、保留字节 */
    public MasterKeyInner(int mKeyIndex, byte[] data, int keyIndex, int keyMode, int reserved) {
        this.mKeyIndex = mKeyIndex;
        this.data = data;
        this.keyIndex = keyIndex;
        this.keyMode = keyMode;
        this.reserved = reserved;
    }
}
