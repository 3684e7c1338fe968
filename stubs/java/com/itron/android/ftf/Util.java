/*
 * Stand-in for the Itron SDK's com.itron.android.ftf.Util: hex, binary-string and date helpers the drivers call.
 */
package com.itron.android.ftf;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public static String BinToHex(byte[] data) {
        return data == null ? "" : BinToHex(data, 0, data.length);
    }

    public static String BinToHex(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; data != null && i < offset + length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] HexToBin(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexStringToByteArray(String hex) {
        return HexToBin(hex);
    }

    /** "00100000" -> 0x20 */
    public static int binaryStr2Byte(String bits) {
        return Integer.parseInt(bits, 2) & 0xFF;
    }

    /** yyMMdd */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyMMdd").format(new Date());
    }

    /** HHmmss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }
}
