/*
 * Response with its own header, not the shared JsonHeader one, and a body describing a merchant's
 * name, category, location and update controls. The header reports success as a string, so callers
 * compare text rather than test a boolean. The body holds three parallel sets of fields, a general
 * one and ones suffixed Name and Type, each with its own isUpdate flag, explain message and tip.
 */
package com.albeza.albeza_shop.model;

public class Group {
    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class HeaderBean {
        /**
         * succeed is text, so a check must match the exact string received; null means the header
         * carried no value.
         */
        private String succeed;
        private String errMsg;

        public String getSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }

    public static class BodyBean {
        /**
         * The category is held twice, as a number and as a name, in two strings; nothing here
         * keeps them in step.
         */
        private String acqMerchantTypeName;
        private String acqMerchantTypeNo;
        private String city;
        private String detailAddress;
        private String district;
        private String explainMsg;
        private String explainNameMsg;
        private String explainTypeMsg;
        private String flag;
        private String groupCode;
        private String isUpdate;
        private String isUpdateName;
        private String isUpdateType;
        private String merchantName;
        /**
         * Switches exist only for the general set and the Name set; the Type set has its flag,
         * message and tip but no switch of its own.
         */
        private String nameUpdateSwitch;
        private String province;
        private String provinceFlag;
        private String tip;
        private String tipName;
        private String tipType;
        private String updateSwitch;

        public String getAcqMerchantTypeName() {
            return acqMerchantTypeName;
        }

        public String getAcqMerchantTypeNo() {
            return acqMerchantTypeNo;
        }

        public String getCity() {
            return city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getDistrict() {
            return district;
        }

        public String getExplainMsg() {
            return explainMsg;
        }

        public String getExplainNameMsg() {
            return explainNameMsg;
        }

        public String getExplainTypeMsg() {
            return explainTypeMsg;
        }

        public String getFlag() {
            return flag;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public String getIsUpdateName() {
            return isUpdateName;
        }

        public String getIsUpdateType() {
            return isUpdateType;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getNameUpdateSwitch() {
            return nameUpdateSwitch;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceFlag() {
            return provinceFlag;
        }

        public String getTip() {
            return tip;
        }

        public String getTipName() {
            return tipName;
        }

        public String getTipType() {
            return tipType;
        }

        public String getUpdateSwitch() {
            return updateSwitch;
        }
    }
}
