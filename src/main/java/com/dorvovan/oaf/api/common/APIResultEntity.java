package com.dorvovan.oaf.api.common;

/**
 * 密钥、加解密指令的设备返回结果
 */
public class APIResultEntity {

    /** 返回结果对应的指令 */
    public enum InstructionEnum {
        UPDATE_MASTER_KEY, UPDATE_ENC_MASTER_KEY, UPDATE_WORKING_KEY, DEVICE_DESBYTMSKEY, DATA_ENCRY_AND_DECRYPT
    }

    private final InstructionEnum instruction;
    private final int state;
    private final byte[] data;

    public APIResultEntity(InstructionEnum instruction, int state, byte[] data) {
        this.instruction = instruction;
        this.state = state;
        this.data = data;
    }

    public InstructionEnum getInstruction() {
        return instruction;
    }

    /** 0 成功，其余为错误码 */
    public int getState() {
        return state;
    }

    public byte[] getData() {
        return data;
    }
}
