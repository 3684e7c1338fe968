/*
 * Encodes the data fields of pin-pad key-loading and encryption commands. Each public method
 * writes its fixed fields into a fresh ByteArrayOutputStream, one byte each, and appends variable
 * data through lv as a length followed by the bytes. It then returns the collected array, and
 * nothing is shared between calls.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.common.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 密码键盘指令的数据域编码：定长字段在前，变长数据前带两字节 BCD 长度
 */
public class PinPadByteUtil {

    /**
     * Treats null data as empty, so the field becomes a zero length with no bytes after it.
     */
    private static void lv(ByteArrayOutputStream out, byte[] data) {
        byte[] value = data == null ? new byte[0] : data;
        // Only the first two bytes of the array int2BCDByteArray returns are written, so that
        // array must hold at least two bytes.
        out.write(ByteUtils.int2BCDByteArray(value.length), 0, 2);
        out.write(value, 0, value.length);
    }

    /** 索引、算法、长度、明文主密钥 */
    public static byte[] masterKeyToBytes(MasterKeyInner key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low eight bits, so the index and the mode must lie within 0 to
        // 255.
        out.write(key.keyIndex);
        out.write(key.keyMode);
        lv(out, key.data);
        return out.toByteArray();
    }

    /** 解密主密钥索引、新索引、算法、保留字节、长度、密文、长度、校验值 */
    public static byte[] encMasterKeyToBytes(MasterKeyInner key, byte[] checkValue) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(key.mKeyIndex);
        out.write(key.keyIndex);
        out.write(key.keyMode);
        out.write(key.reserved);
        lv(out, key.data);
        lv(out, checkValue);
        return out.toByteArray();
    }

    /** 主密钥索引、密钥个数，每个密钥为类型、长度、密文、长度、校验值 */
    public static byte[] workingKeyToBytes(int keyIndex, List<WorkingKeyEntity> keys) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(keyIndex);
        out.write(keys.size());
        for (WorkingKeyEntity key : keys) {
            out.write(key.keyType);
            lv(out, key.data);
            lv(out, key.checkValue);
        }
        return out.toByteArray();
    }

    /** 主密钥索引、长度、数据 */
    public static byte[] encryptByMKeyToBytes(EncryptionEntity entity) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(entity.getKeyIndex());
        lv(out, entity.getData());
        return out.toByteArray();
    }

    /** 工作密钥索引、方向（1 加密，0 解密）、长度、数据 */
    public static byte[] desByWKeyToBytes(EncryptionEntity entity) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(entity.getKeyIndex());
        out.write(entity.isEncrypt() ? 1 : 0);
        lv(out, entity.getData());
        return out.toByteArray();
    }
}
