package com.dorvovan.oaf.api.iccard;

/**
 * 查询 IC 卡状态的设备返回
 */
public class ICCardStateEntity {
    private final boolean success;
    private final byte[] state;

    public ICCardStateEntity(boolean success, byte[] state) {
        this.success = success;
        this.state = state;
    }

    public boolean hasSuccess() {
        return success;
    }

    /** 第一个字节：0 无卡，1 有卡，2 已上电 */
    public byte[] getState() {
        return state;
    }
}
