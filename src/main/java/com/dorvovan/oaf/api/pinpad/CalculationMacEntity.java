package com.dorvovan.oaf.api.pinpad;

/**
 * MAC 计算的设备返回：状态（0 成功）与 MAC
 */
public class CalculationMacEntity {
    private final int state;
    private final byte[] mac;

    public CalculationMacEntity(int state, byte[] mac) {
        this.state = state;
        this.mac = mac;
    }

    public int getState() {
        return state;
    }

    public byte[] getMac() {
        return mac;
    }
}
