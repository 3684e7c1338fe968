/*
 * Stand-in for the Newland ME3x SDK's EmvTransInfo: data read from a contactless card.
 */
package com.newland.mtype.module.common.emv;

public class EmvTransInfo {
    private final String cardNo;
    private final String cardSequenceNumber;
    private final byte[] track2EqvData;

    public EmvTransInfo(String cardNo, String cardSequenceNumber, byte[] track2EqvData) {
        this.cardNo = cardNo;
        this.cardSequenceNumber = cardSequenceNumber;
        this.track2EqvData = track2EqvData;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public byte[] getTrack_2_eqv_data() {
        return track2EqvData;
    }
}
