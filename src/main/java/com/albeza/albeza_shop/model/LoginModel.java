/*
 * Holds a login reply: the shared HeaderEntity result header and a body of user, merchant and
 * agent fields, all exposed only through getters. Neither class has a constructor or setter, so
 * every field keeps its default unless it is set reflectively: null for strings and false for
 * booleans. Check getHeader() and getBody() for null before chaining into them.
 */
package com.albeza.albeza_shop.model;

public class LoginModel {
    /**
     * Same HeaderEntity type that JsonHeader uses, so success and error checks work the same way
     * across reply models.
     */
    private JsonHeader.HeaderEntity header;
    /**
     * Null unless set; every account attribute below is reached only through this body.
     */
    private BodyEntity body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Nearly all attributes are strings; only pay_pwd, showSurveyMenu and showSurveyRedDot are
     * primitive booleans.
     */
    public static class BodyEntity {
        private String user_id;
        private String user_name;
        private String merchantName;
        private String mobilephone;
        private String merStatus;
        private String entity_id;
        private String manage;
        private String bp_type;
        /**
         * Primitive boolean, so a missing value reads as false, never null.
         */
        private boolean pay_pwd;
        /**
         * Like the other show-named String fields (showMyCard, showVipScore, showLocation,
         * showService), this is text, not a boolean, so compare its content rather than testing it
         * for truth.
         */
        private String showSuperPush;
        private String recommendedSource;
        private String superPushBpId;
        private String agentNo;
        private String parentNode;
        private String superPushMsg;
        private String showMyCard;
        private String cmAgentNo;
        private String agentControl;
        private String newFlag;
        private String perAgent;
        private String hpId;
        private String userCode;
        private String ally;
        private String riskControl;
        private String answerControl;
        private String authCode;
        /**
         * Primitive booleans like pay_pwd: unset means false.
         */
        private boolean showSurveyMenu;
        private boolean showSurveyRedDot;
        private String businessNo;
        private String vipScoreKey;
        private String showVipScore;
        private String isReexamineTip;
        private String reexamineTipMsg;
        /**
         * Stored as text; parse it before doing arithmetic, and expect null when unset.
         */
        private String ocrFailNumber;
        private String showLocation;
        private String showService;
        private String vipYxShow;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getMerStatus() {
            return merStatus;
        }

        public String getEntity_id() {
            return entity_id;
        }

        public String getManage() {
            return manage;
        }

        public String getBp_type() {
            return bp_type;
        }

        /**
         * Boolean fields here have is-getters, and string fields have get-getters.
         */
        public boolean isPay_pwd() {
            return pay_pwd;
        }

        public String getShowSuperPush() {
            return showSuperPush;
        }

        public String getRecommendedSource() {
            return recommendedSource;
        }

        public String getSuperPushBpId() {
            return superPushBpId;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public String getSuperPushMsg() {
            return superPushMsg;
        }

        public String getShowMyCard() {
            return showMyCard;
        }

        public String getCmAgentNo() {
            return cmAgentNo;
        }

        public String getAgentControl() {
            return agentControl;
        }

        public String getNewFlag() {
            return newFlag;
        }

        public String getPerAgent() {
            return perAgent;
        }

        public String getHpId() {
            return hpId;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getAlly() {
            return ally;
        }

        public String getRiskControl() {
            return riskControl;
        }

        public String getAnswerControl() {
            return answerControl;
        }

        public String getAuthCode() {
            return authCode;
        }

        /**
         * Returns the primitive field, so false when unset.
         */
        public boolean isShowSurveyMenu() {
            return showSurveyMenu;
        }

        public boolean isShowSurveyRedDot() {
            return showSurveyRedDot;
        }

        public String getBusinessNo() {
            return businessNo;
        }

        public String getVipScoreKey() {
            return vipScoreKey;
        }

        public String getShowVipScore() {
            return showVipScore;
        }

        /**
         * Despite the is- prefix this returns a String, not a boolean; compare its text.
         */
        public String getIsReexamineTip() {
            return isReexamineTip;
        }

        public String getReexamineTipMsg() {
            return reexamineTipMsg;
        }

        public String getOcrFailNumber() {
            return ocrFailNumber;
        }

        public String getShowLocation() {
            return showLocation;
        }

        public String getShowService() {
            return showService;
        }

        public String getVipYxShow() {
            return vipYxShow;
        }
    }
}
