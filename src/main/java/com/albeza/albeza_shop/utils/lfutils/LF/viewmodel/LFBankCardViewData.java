/*
 * Holds a scanned bank card's five string fields for display. LFBankCardResultPresenter fills it
 * through the setters. It is Serializable, and since all its instance fields are Strings, default
 * serialization covers them.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.viewmodel;

import android.os.Parcel;

import java.io.Serializable;

public class LFBankCardViewData implements Serializable{

    private static final String TAG = LFBankCardViewData.class.getSimpleName();

    private String number;
    private String bankNameString;
    private String bankIDString;
    private String cardNameString;
    private String cardTypeString;

    public LFBankCardViewData() {

    }

    /**
     * Reads five strings in a fixed order, so any Parcel passed in must have been written in that
     * same order.
     */
    private LFBankCardViewData(Parcel parcel) {
        number = parcel.readString();
        bankNameString = parcel.readString();
        bankIDString = parcel.readString();
        cardNameString = parcel.readString();
        cardTypeString = parcel.readString();
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBankName() {
        return bankNameString;
    }

    public void setBankName(String bankName) {
        this.bankNameString = bankName;
    }

    /**
     * The getter name differs from its setter, setBankID, but both use bankIDString.
     */
    public String getBankIdentificationNumber() {
        return bankIDString;
    }

    public void setBankID(String bankID) {
        this.bankIDString = bankID;
    }

    public String getCardName() {
        return cardNameString;
    }

    public void setCardName(String cardName) {
        this.cardNameString = cardName;
    }

    public String getCardType() {
        return cardTypeString;
    }

    public void setCardType(String cardType) {
        this.cardTypeString = cardType;
    }

    @Override
    public String toString() {
        // Labels use the field names, such as bankNameString, not the getter names.
        return "LFBankCardViewData{" +
                "number='" + number + '\'' +
                ", bankNameString='" + bankNameString + '\'' +
                ", bankIDString='" + bankIDString + '\'' +
                ", cardNameString='" + cardNameString + '\'' +
                ", cardTypeString='" + cardTypeString + '\'' +
                '}';
    }
}
