/*
 * Reconciles OCR and auto-capture correction channel codes. A current value that is one of two
 * recognized codes is kept; otherwise the local value replaces it, but only if that value is
 * recognized.
 */
package com.albeza.albeza_shop.utils;

public class ChannelUtil {

    /**
     * 核对OCR通道
     *
     * @param ocrChannel     当前OCR通道
     * @param localOcr 服务器下发OCR通道
     * @return App最终OCR通道
     */
    public static String getCheckOcrChannel(String ocrChannel, String localOcr) {
        // If neither value is recognized, the current value is returned as given, even when it is
        // null.
        if (!"JSKJ".equals(ocrChannel)
                && !"YLSW".equals(ocrChannel)) {
            if ("JSKJ".equals(localOcr)
                    || "YLSW".equals(localOcr)) {
                ocrChannel = localOcr;
            }
        }
        return ocrChannel;
    }

    /**
     * 核对自动拍照矫正通道
     *
     * @param autoMbChannel    当前自动拍照矫正通道
     * @param localAutoMb      待核对的自动拍照矫正通道
     * @return App最终自动拍照矫正定位通道
     */
    public static String getCheckAutoMbChannel(String autoMbChannel, String localAutoMb) {
        // Applies the same rule with its own pair of codes; JSKJ is recognized by both methods.
        if (!"XSKJ".equals(autoMbChannel)
                && !"JSKJ".equals(autoMbChannel)) {
            if ("XSKJ".equals(localAutoMb)
                    || "JSKJ".equals(localAutoMb)) {
                autoMbChannel = localAutoMb;
            }
        }
        return autoMbChannel;
    }

}
