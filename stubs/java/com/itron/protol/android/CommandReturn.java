/*
 * Stand-in for the Itron SDK's CommandReturn: the answer of one BLECommandController command (result code 0 is
 * success) with the fields the app reads.
 */
package com.itron.protol.android;

/**
 * Only the result code is set on construction; other fields stay null or zero unless
 * BLECommandController fills them.
 */
public class CommandReturn {
    public int Return_Result;
    public String deviceType;
    public boolean Return_UNIONPAY21;
    public byte[] terminalNum;
    public byte[] terminalSerialNo;
    public byte[] terminalSerialNoEnc;
    public byte[] terminalParameters;
    public byte[] Return_PSAMNo;
    public byte[] Return_TerSerialNo;
    public byte[] Return_TerID;
    public byte[] Return_CardNo;
    public byte[] Return_ENCCardNo;
    public byte[] Return_PAN;
    public byte[] Return_PSAMTrack;
    public byte[] Return_PSAMRandom;
    public byte[] Return_PSAMPIN;
    public byte[] Return_PSAMMAC;
    public byte[] Return_PinRandom;
    public byte[] Return_Track2;
    public byte[] Return_Track3;
    public int[] trackLengths;
    public int[] orignalTrackLenghts;
    public int[] orignalTrackLengths;
    public int CardType;
    public byte[] CardSerial;
    public byte[] cardexpiryDate;
    public byte[] emvDataInfo;
    public byte[] ysDesKey;
    public int resultIC;
    public byte[] resuiltDataIC;
    public byte[] resuiltScriptIC;

    CommandReturn(int result) {
        Return_Result = result;
    }
}
