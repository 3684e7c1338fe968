/*
 * Stand-in for the Newland ME3x SDK's SwipResult: one swipe's outcome and card data.
 */
package com.newland.mtype.module.common.swiper;

public class SwipResult {

    /** The card account read. */
    public static class Account {
        private final String acctNo;

        public Account(String acctNo) {
            this.acctNo = acctNo;
        }

        public String getAcctNo() {
            return acctNo;
        }

        /** The account as the keypad takes it for PIN entry. */
        public String getAcctHashId() {
            return acctNo;
        }
    }

    private final SwipResultType rsltType;
    private final Account account;
    private final byte[] firstTrackData;
    private final byte[] secondTrackData;
    private final byte[] thirdTrackData;
    private final String validDate;
    private final String serviceCode;
    private final byte[] ksn;

    public SwipResult(SwipResultType rsltType, String acctNo, byte[] firstTrackData, byte[] secondTrackData,
                      byte[] thirdTrackData, String validDate, String serviceCode, byte[] ksn) {
        this.rsltType = rsltType;
        this.account = new Account(acctNo);
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.ksn = ksn;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public Account getAccount() {
        return account;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public byte[] getKsn() {
        return ksn;
    }
}
