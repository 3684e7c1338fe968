/*
 * Serializable, mutable record of merchant, account, license, industry and agent data, where 23
 * fields each have a plain getter and setter. regType, sn and pasmNo have getters but no plain
 * setters, so all three change only in setSnOrPasmNo. toString prints a fixed subset of the
 * fields.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/** The merchant's entries gathered over the onboarding screens, kept between them through SPUtils. */
public class IntoInfo implements Serializable {
    /**
     * Values are stored as text exactly as set; nothing trims, validates or formats account, card
     * or id numbers.
     */
    private String accoun_no;
    private String account_name;
    private String address;
    private String agentNo;
    private String area;
    private String bank_name;
    private String bpId;
    private String business_type;
    private String cardAccountNo;
    /**
     * checkIsBankNoEdit starts at 0 and its setter accepts any int, with no range check.
     */
    private int checkIsBankNoEdit;
    private String cnaps_no;
    private String id_card_no;
    private String industryStr;
    private String industryType;
    private String licenseArea;
    private String licenseAreaDetail;
    private String licenseName;
    private String licenseNo;
    private String merchantName;
    private String merchantType;
    private String parentNode;
    private String zh_address;
    private String zh_name;
    /**
     * sn and pasmNo both start null and can both end up non-null, since setting one never clears
     * the other.
     */
    private String sn;
    private String pasmNo;
    // -1 until a device is chosen: neither sn nor pasmNo is sent then.
    private int regType = -1;

    public String getAccoun_no() {
        return accoun_no;
    }

    public void setAccoun_no(String accoun_no) {
        this.accoun_no = accoun_no;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getCardAccountNo() {
        return cardAccountNo;
    }

    /**
     * cardAccountNo is kept apart from accoun_no; nothing here copies one into the other.
     */
    public void setCardAccountNo(String cardAccountNo) {
        this.cardAccountNo = cardAccountNo;
    }

    public int getCheckIsBankNoEdit() {
        return checkIsBankNoEdit;
    }

    public void setCheckIsBankNoEdit(int checkIsBankNoEdit) {
        this.checkIsBankNoEdit = checkIsBankNoEdit;
    }

    public String getCnaps_no() {
        return cnaps_no;
    }

    /**
     * cnaps_no and bank_name are set independently, so a change of bank needs both setters or the
     * two disagree.
     */
    public void setCnaps_no(String cnaps_no) {
        this.cnaps_no = cnaps_no;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getIndustryStr() {
        return industryStr;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getLicenseArea() {
        return licenseArea;
    }

    public void setLicenseArea(String licenseArea) {
        this.licenseArea = licenseArea;
    }

    public String getLicenseAreaDetail() {
        return licenseAreaDetail;
    }

    public void setLicenseAreaDetail(String licenseAreaDetail) {
        this.licenseAreaDetail = licenseAreaDetail;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getZh_address() {
        return zh_address;
    }

    public void setZh_address(String zh_address) {
        this.zh_address = zh_address;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public String getSn() {
        return sn;
    }

    public String getPasmNo() {
        return pasmNo;
    }

    /**
     * Returns the last regType passed to setSnOrPasmNo, even one other than 0 or 1.
     */
    public int getRegType() {
        return regType;
    }

    /**
     * Keeps the device number the merchant registers with: regType 0 is a terminal sn, 1 an MPOS pasmNo.
     */
    public void setSnOrPasmNo(int regType, String no) {
        // regType is stored before the branch, so any value is kept: setSnOrPasmNo(2, "X") sets
        // regType to 2, leaves sn and pasmNo unchanged and drops "X".
        this.regType = regType;
        if (regType == 0) {
            this.sn = no;
        } else if (regType == 1) {
            // Calling (0, "A") then (1, "B") leaves regType 1, sn "A" and pasmNo "B", the earlier
            // sn still in place.
            this.pasmNo = no;
        }
    }

    @Override
    public String toString() {
        // Leaves out accoun_no, cardAccountNo, id_card_no, checkIsBankNoEdit, industryStr,
        // licenseArea, licenseAreaDetail and zh_address; a null field prints as "null" through
        // string concatenation.
        return "IntoInfo{merchantName=" + merchantName + ", merchantType=" + merchantType + ", address=" + address
                + ", area=" + area + ", zh_name=" + zh_name + ", account_name=" + account_name + ", bank_name=" + bank_name
                + ", cnaps_no=" + cnaps_no + ", licenseName=" + licenseName + ", licenseNo=" + licenseNo
                + ", business_type=" + business_type + ", industryType=" + industryType + ", bpId=" + bpId
                + ", agentNo=" + agentNo + ", parentNode=" + parentNode + ", regType=" + regType + ", sn=" + sn
                + ", pasmNo=" + pasmNo + "}";
    }
}
