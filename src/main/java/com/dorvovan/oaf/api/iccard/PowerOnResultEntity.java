package com.dorvovan.oaf.api.iccard;

/**
 * 上电返回：状态（0 成功）与 ATR
 */
public class PowerOnResultEntity {
    private final int state;
    private final byte[] atr;

    public PowerOnResultEntity(int state, byte[] atr) {
        this.state = state;
        this.atr = atr;
    }

    public int getState() {
        return state;
    }

    public byte[] getAtr() {
        return atr;
    }
}
