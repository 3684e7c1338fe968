/*
 * Two-byte command codes: the first byte picks a group and the second the command within it, used
 * as the instruction of a RequestData.
 */
package oaf.datahub.protocol;

/**
 * 设备指令码（两字节：类别、指令）
 */
public class PackageUtils {
    /**
     * Shares group 0x1A with the key commands but uses 0x21 as its command byte.
     */
    public static final byte[] CMD_GET_TWENTYONE_INFO = {0x1A, 0x21};

    public static final byte[] CMD_DEVICE_UPDATE_MASTER_KEY = {0x1A, 0x01};
    public static final byte[] CMD_DEVICE_UPDATE_ENC_MASTER_KEY = {0x1A, 0x02};
    public static final byte[] CMD_DEVICE_UPDATE_WORKING_KEY = {0x1A, 0x03};
    public static final byte[] CMD_DEVICE_DESBYTMSKEY = {0x1A, 0x04};
    public static final byte[] CMD_DEVICE_DATA_ENCRYANDDECRYPT = {0x1A, 0x05};
    public static final byte[] CMD_DEVICE_CALCULATION_MAC = {0x1A, 0x06};

    /**
     * Group 0x1B covers peripheral input: PIN entry and amount entry.
     */
    public static final byte[] CMD_PERIPHERAL_INPUT_PIN = {0x1B, 0x01};
    public static final byte[] CMD_PERIPHERAL_INPUT_MONEY = {0x1B, 0x02};

    /**
     * Group 0x1C drives the IC card: state, power on and off, and APDU exchange.
     */
    public static final byte[] CMD_ICC_GET_STATE = {0x1C, 0x01};
    public static final byte[] CMD_ICC_POWER_ON = {0x1C, 0x02};
    public static final byte[] CMD_ICC_POWER_OFF = {0x1C, 0x03};
    public static final byte[] CMD_ICC_SEND_APDU = {0x1C, 0x04};

    /**
     * Group 0x1D holds the record commands, named like Storage's write, read and delete
     * operations.
     */
    public static final byte[] CMD_RECORD_WRITE_RECORD = {0x1D, 0x01};
    public static final byte[] CMD_RECORD_GET_RECORD = {0x1D, 0x02};
    public static final byte[] CMD_RECORD_DELETE_RECRD = {0x1D, 0x03};
}
