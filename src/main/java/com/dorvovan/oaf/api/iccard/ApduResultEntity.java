package com.dorvovan.oaf.api.iccard;

/**
 * APDU 返回：状态（0 成功）与卡片应答
 */
public class ApduResultEntity {
    private final int state;
    private final byte[] response;

    public ApduResultEntity(int state, byte[] response) {
        this.state = state;
        this.response = response;
    }

    public int getState() {
        return state;
    }

    public byte[] getResponse() {
        return response;
    }
}
