package com.dorvovan.common;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES / 3DES（ECB，无填充）加密，数据长度须为 8 的倍数
 */
public class Des {

    public static byte[] des_crypt(byte[] key, byte[] data) {
        return crypt("DES", Arrays.copyOf(key, 8), data);
    }

    /** 16 字节双倍长密钥（K1 K2 K1）或 24 字节密钥 */
    public static byte[] trides_crypt(byte[] key, byte[] data) {
        byte[] k = Arrays.copyOf(key, 24);
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 16, 8);
        }
        return crypt("DESede", k, data);
    }

    private static byte[] crypt(String algorithm, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
