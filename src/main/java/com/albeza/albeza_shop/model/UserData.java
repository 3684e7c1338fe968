/*
 * Keeps the logged-in profile in one lazily built object and copies its instance fields to and
 * from preferences by reflection, not through its accessors. getInstance() creates the object and
 * fills it from stored keys. The setters change memory only, until saveUserInfo() writes every
 * field back. removeUserInfo() deletes the keys and drops the object. Declaring a new instance
 * field is enough to persist it, provided it is a String or a boolean. getInstance() and
 * removeUserInfo() share the class lock, so neither runs while the other is filling or dropping
 * the object.
 */
package com.albeza.albeza_shop.model;

import com.albeza.shop_library.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, shared by every screen. saveUserInfo() writes each field to the app's preferences
 * (PreferenceUtils, one key per field under KEY_PREFIX), so that after a restart getUserDataInSP() gives the
 * same user back; removeUserInfo() forgets the user in memory and in the preferences.
 */
public class UserData {
    /**
     * A field's key is this prefix plus the Java field name; for example, token is stored under
     * user_data_token. Renaming a field therefore leaves values saved under the old name unread,
     * and the renamed field starts as null or false.
     */
    private static final String KEY_PREFIX = "user_data_";
    /**
     * Null before the first getInstance() and again after removeUserInfo(); it is written only
     * while holding the class lock.
     */
    private static UserData instance;

    private String userId;
    private String userName;
    private String merchantName;
    private String phone;
    private String merStatus;
    private String merchantNo;
    private String manage;
    private String bp_type;
    private boolean pay_pwd;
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
    private String token;
    private String authCode;
    private boolean showSurveyMenu;
    private boolean showSurveyRedDot;
    private String businessNo;
    private String vipScoreKey;
    private String showVipScore;
    private String isReexamineTip;
    private String reexamineTipMsg;
    private String ocrFailNumber;
    private String showLocation;
    private String showService;
    private boolean login;
    private String vipYxShow;
    private String showSuperRebate;
    private boolean zjx_alert;
    private boolean zjx_everyTimes;
    private boolean zjx_merJzx;
    private boolean zjx_status;

    /**
     * Private, so the only instance is the one getInstance() fills from preferences.
     */
    private UserData() {
    }

    /** The current user; after a restart it is read back from the preferences. */
    public static synchronized UserData getInstance() {
        // On first use, or after removeUserInfo(), a fresh object is filled from the stored keys;
        // with nothing stored, every String is null and every boolean is false.
        if (instance == null) {
            instance = new UserData();
            instance.readFromSP();
        }
        return instance;
    }

    /** The user that saveUserInfo() stored, the same object that getInstance() gives. */
    public static UserData getUserDataInSP() {
        // Does not read preferences again once an instance exists, so it returns the in-memory
        // values, including setter changes not yet saved.
        return getInstance();
    }

    /** Writes every field of this user to the preferences. */
    public void saveUserInfo() {
        // Reflection gives no fixed field order, which does not matter because each field has its
        // own key and no write depends on another.
        for (Field field : persistedFields()) {
            String key = KEY_PREFIX + field.getName();
            try {
                // Only boolean is told apart; every other field is cast to String, so a field of
                // any third type, such as int, would throw ClassCastException here.
                if (field.getType() == boolean.class) {
                    PreferenceUtils.saveParam(key, field.getBoolean(this));
                } else {
                    String value = (String) field.get(this);
                    // A null String removes the key instead of storing it, so after a restart
                    // readFromSP() gets its default null and the field comes back null.
                    if (value == null) {
                        PreferenceUtils.removeKey(key);
                    } else {
                        PreferenceUtils.saveParam(key, value);
                    }
                }
            } catch (IllegalAccessException e) {
                // Turns the checked reflection error into an unchecked one; the save then stops
                // partway, with keys written so far updated and the rest unchanged.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Forgets the user: its preferences keys go, and the next getInstance() starts from them (empty). */
    public static synchronized void removeUserInfo() {
        // Uses the same field list as saveUserInfo(), so every key it could have written is
        // deleted, including keys never written.
        for (Field field : persistedFields()) {
            PreferenceUtils.removeKey(KEY_PREFIX + field.getName());
        }
        // References taken earlier still point to the old object and keep its values.
        instance = null;
    }

    /**
     * Missing keys give false for booleans and null for Strings; the String read is set without a
     * type check, so a field that is neither type fails here with IllegalArgumentException.
     */
    private void readFromSP() {
        for (Field field : persistedFields()) {
            String key = KEY_PREFIX + field.getName();
            try {
                if (field.getType() == boolean.class) {
                    field.setBoolean(this, PreferenceUtils.getBooleanParam(key, false));
                } else {
                    field.set(this, PreferenceUtils.getStringParam(key, null));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Rebuilt on every call. Keeping instance fields only leaves out KEY_PREFIX and instance, and
     * synthetic fields, which have no source declaration, are skipped, so none of these become
     * keys.
     */
    private static Field[] persistedFields() {
        Field[] all = UserData.class.getDeclaredFields();
        List<Field> fields = new ArrayList<Field>();
        for (Field field : all) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                // Needed because every persisted field is private; without it, get and set would
                // throw IllegalAccessException.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields.toArray(new Field[fields.size()]);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMerStatus() {
        return merStatus;
    }

    public void setMerStatus(String merStatus) {
        this.merStatus = merStatus;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getManage() {
        return manage;
    }

    public void setManage(String manage) {
        this.manage = manage;
    }

    public String getBp_type() {
        return bp_type;
    }

    public void setBp_type(String bp_type) {
        this.bp_type = bp_type;
    }

    /**
     * pay_pwd has no getter, yet it is still saved and restored, since persistence reads the field
     * directly.
     */
    public void setPay_pwd(boolean pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    public String getShowSuperPush() {
        return showSuperPush;
    }

    public void setShowSuperPush(String showSuperPush) {
        this.showSuperPush = showSuperPush;
    }

    public String getRecommendedSource() {
        return recommendedSource;
    }

    public void setRecommendedSource(String recommendedSource) {
        this.recommendedSource = recommendedSource;
    }

    public String getSuperPushBpId() {
        return superPushBpId;
    }

    public void setSuperPushBpId(String superPushBpId) {
        this.superPushBpId = superPushBpId;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getSuperPushMsg() {
        return superPushMsg;
    }

    public void setSuperPushMsg(String superPushMsg) {
        this.superPushMsg = superPushMsg;
    }

    public void setShowMyCard(String showMyCard) {
        this.showMyCard = showMyCard;
    }

    public String getCmAgentNo() {
        return cmAgentNo;
    }

    public void setCmAgentNo(String cmAgentNo) {
        this.cmAgentNo = cmAgentNo;
    }

    public void setAgentControl(String agentControl) {
        this.agentControl = agentControl;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public String getPerAgent() {
        return perAgent;
    }

    public void setPerAgent(String perAgent) {
        this.perAgent = perAgent;
    }

    public String getHpId() {
        return hpId;
    }

    public void setHpId(String hpId) {
        this.hpId = hpId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAlly() {
        return ally;
    }

    public void setAlly(String ally) {
        this.ally = ally;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }

    public String getAnswerControl() {
        return answerControl;
    }

    public void setAnswerControl(String answerControl) {
        this.answerControl = answerControl;
    }

    public String getToken() {
        return token;
    }

    /**
     * Like every setter here, this changes only memory; call saveUserInfo() afterwards, or the
     * value is lost at the next process start.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isShowSurveyMenu() {
        return showSurveyMenu;
    }

    public void setShowSurveyMenu(boolean showSurveyMenu) {
        this.showSurveyMenu = showSurveyMenu;
    }

    public boolean isShowSurveyRedDot() {
        return showSurveyRedDot;
    }

    public void setShowSurveyRedDot(boolean showSurveyRedDot) {
        this.showSurveyRedDot = showSurveyRedDot;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getVipScoreKey() {
        return vipScoreKey;
    }

    public void setVipScoreKey(String vipScoreKey) {
        this.vipScoreKey = vipScoreKey;
    }

    public String getShowVipScore() {
        return showVipScore;
    }

    public void setShowVipScore(String showVipScore) {
        this.showVipScore = showVipScore;
    }

    public String getIsReexamineTip() {
        return isReexamineTip;
    }

    public void setIsReexamineTip(String isReexamineTip) {
        this.isReexamineTip = isReexamineTip;
    }

    public String getReexamineTipMsg() {
        return reexamineTipMsg;
    }

    public void setReexamineTipMsg(String reexamineTipMsg) {
        this.reexamineTipMsg = reexamineTipMsg;
    }

    public String getOcrFailNumber() {
        return ocrFailNumber;
    }

    public void setOcrFailNumber(String ocrFailNumber) {
        this.ocrFailNumber = ocrFailNumber;
    }

    public String getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(String showLocation) {
        this.showLocation = showLocation;
    }

    public void setShowService(String showService) {
        this.showService = showService;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setVipYxShow(String vipYxShow) {
        this.vipYxShow = vipYxShow;
    }

    public String getShowSuperRebate() {
        return showSuperRebate;
    }

    public void setShowSuperRebate(String showSuperRebate) {
        this.showSuperRebate = showSuperRebate;
    }

    public void setZjx_alert(boolean zjx_alert) {
        this.zjx_alert = zjx_alert;
    }

    public boolean getZjx_everyTimes() {
        return zjx_everyTimes;
    }

    public void setZjx_everyTimes(boolean zjx_everyTimes) {
        this.zjx_everyTimes = zjx_everyTimes;
    }

    public void setZjx_merJzx(boolean zjx_merJzx) {
        this.zjx_merJzx = zjx_merJzx;
    }

    public void setZjx_status(boolean zjx_status) {
        this.zjx_status = zjx_status;
    }
}
