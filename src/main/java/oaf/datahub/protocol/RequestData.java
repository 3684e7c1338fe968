/*
 * Pairs a command code, such as a PackageUtils constant, with its data bytes; both arrays are kept
 * by reference.
 */
package oaf.datahub.protocol;

/**
 * 发往设备的一条指令：指令码与数据域，经 EventBus 交给设备通讯层
 */
public class RequestData {
    private final byte[] instruction;
    private final byte[] data;

    public RequestData(byte[] instruction, byte[] data) {
        this.instruction = instruction;
        this.data = data;
    }

    public byte[] getInstruction() {
        return instruction;
    }

    public byte[] getData() {
        return data;
    }
}
