package com.dorvovan.oaf.api.pinpad;

/**
 * 键盘输入密码的设备返回
 */
public class InputPinEntity {
    private final int result;
    private final byte[] pinBlock;

    public InputPinEntity(int result, byte[] pinBlock) {
        this.result = result;
        this.pinBlock = pinBlock;
    }

    /** 0 成功，-1 跳过，1 取消，2 超时，3 其他，4 无 PIN 密钥 */
    public int getResult() {
        return result;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }
}
