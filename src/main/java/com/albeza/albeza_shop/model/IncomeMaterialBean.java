/*
 * Serializable, mutable bag of text fields and four photo lists, filled step by step through
 * setters. Only the personal name, the id card number and the four PhotoInfo.Body lists have
 * getters; the remaining fifteen strings have setters only, so they leave this object through
 * serialization of the whole bean rather than through getters.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/** What the merchant has entered so far on the income onboarding screens, handed from one screen to the next. */
public class IncomeMaterialBean implements Serializable {
    private String mPersonalName;
    private String idCardNo;
    /**
     * The setters store the caller's list itself, not a copy, so later changes to that list show
     * here too; serializing this bean also serializes every element, which then has to be
     * Serializable or writeObject throws NotSerializableException.
     */
    private List<PhotoInfo.Body> idCards;
    private List<PhotoInfo.Body> bankCards;
    private List<PhotoInfo.Body> mBusinessentitys;
    private List<PhotoInfo.Body> mLiveAuthentications;
    private String cardAccountNo;
    private String mBankCard_cnaps_no;
    private String mBankCardArea;
    private String mBankCardChilderName;
    private String mBankCardName;
    private String mBankCardNo;
    private String mBusinessentityAddress;
    private String mBusinessentityArea;
    private String mBusinessentityIndustry;
    private String mBusinessentityLicenseno;
    private String mBusinessentityName;
    private String mMerchantAddress;
    private String mMerchantAre;
    private String mMerchantNameo;
    private String mMerchantType;

    public String getmPersonalName() {
        return mPersonalName;
    }

    /**
     * Setters overwrite without merging: calling one twice keeps only the last value, so a later
     * screen replaces what an earlier one stored.
     */
    public void setmPersonalName(String mPersonalName) {
        this.mPersonalName = mPersonalName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    /**
     * Each list getter returns the stored list itself, so a caller adding to it changes this bean.
     */
    public List<PhotoInfo.Body> getIdCards() {
        return idCards;
    }

    /**
     * Passing null clears the list, and getIdCards then returns null rather than an empty list.
     */
    public void setIdCards(List<PhotoInfo.Body> idCards) {
        this.idCards = idCards;
    }

    public List<PhotoInfo.Body> getBankCards() {
        return bankCards;
    }

    public void setBankCards(List<PhotoInfo.Body> bankCards) {
        this.bankCards = bankCards;
    }

    public List<PhotoInfo.Body> getmBusinessentitys() {
        return mBusinessentitys;
    }

    public void setmBusinessentitys(List<PhotoInfo.Body> mBusinessentitys) {
        this.mBusinessentitys = mBusinessentitys;
    }

    public List<PhotoInfo.Body> getmLiveAuthentications() {
        return mLiveAuthentications;
    }

    public void setmLiveAuthentications(List<PhotoInfo.Body> mLiveAuthentications) {
        this.mLiveAuthentications = mLiveAuthentications;
    }

    /**
     * From here on each field has only a setter; values are kept as given, null or empty included,
     * and nothing checks the card number or cnaps_no format.
     */
    public void setCardAccountNo(String cardAccountNo) {
        this.cardAccountNo = cardAccountNo;
    }

    public void setmBankCard_cnaps_no(String mBankCard_cnaps_no) {
        this.mBankCard_cnaps_no = mBankCard_cnaps_no;
    }

    public void setmBankCardArea(String mBankCardArea) {
        this.mBankCardArea = mBankCardArea;
    }

    public void setmBankCardChilderName(String mBankCardChilderName) {
        this.mBankCardChilderName = mBankCardChilderName;
    }

    public void setmBankCardName(String mBankCardName) {
        this.mBankCardName = mBankCardName;
    }

    public void setmBankCardNo(String mBankCardNo) {
        this.mBankCardNo = mBankCardNo;
    }

    public void setmBusinessentityAddress(String mBusinessentityAddress) {
        this.mBusinessentityAddress = mBusinessentityAddress;
    }

    public void setmBusinessentityArea(String mBusinessentityArea) {
        this.mBusinessentityArea = mBusinessentityArea;
    }

    public void setmBusinessentityIndustry(String mBusinessentityIndustry) {
        this.mBusinessentityIndustry = mBusinessentityIndustry;
    }

    public void setmBusinessentityLicenseno(String mBusinessentityLicenseno) {
        this.mBusinessentityLicenseno = mBusinessentityLicenseno;
    }

    public void setmBusinessentityName(String mBusinessentityName) {
        this.mBusinessentityName = mBusinessentityName;
    }

    public void setmMerchantAddress(String mMerchantAddress) {
        this.mMerchantAddress = mMerchantAddress;
    }

    public void setmMerchantAre(String mMerchantAre) {
        this.mMerchantAre = mMerchantAre;
    }

    public void setmMerchantNameo(String mMerchantNameo) {
        this.mMerchantNameo = mMerchantNameo;
    }

    public void setmMerchantType(String mMerchantType) {
        this.mMerchantType = mMerchantType;
    }
}
