package com.albeza.albeza_shop.model;

import java.util.List;

/** A merchant industry with its sub-industries, as the "mer/getMerType" body lists them. */
public class MerNewType {
    private String mcc;
    private String industryName;
    private List<InduType> subIndustryMccList;

    public MerNewType(String mcc, String industryName) {
        this.mcc = mcc;
        this.industryName = industryName;
    }

    public void setSubIndustryMccList(List<InduType> subIndustryMccList) {
        this.subIndustryMccList = subIndustryMccList;
    }

    /** One entry of subIndustryMccList. */
    public static class InduType {
        private String mcc;
        private String industryName;
    }
}
