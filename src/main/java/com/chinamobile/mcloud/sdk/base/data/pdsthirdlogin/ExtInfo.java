/*
 * Holds thirty string values as private fields, each read by one getter and written by one setter
 * that pass the value through unchanged, with no checks, trimming or conversion. Nothing is
 * computed from or shared between fields, so the accessors may be called in any order. A getter
 * returns null until its setter has run, since the class has only the implicit no-argument
 * constructor.
 */
package com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin;

public class ExtInfo {

    /**
     * Every field is a String, including size, timestamp and the invalid-time fields, so any
     * parsing into numbers or dates is left to the code that reads them.
     */
    private String account;
    private String appId;
    private String appKey;
    private String apptype;
    /**
     * autoCreateUser and ifOpenAccount are Strings rather than booleans, so an unset value stays
     * null instead of defaulting to false, and any test on them must compare text.
     */
    private String autoCreateUser;
    private String browser;
    private String cardNumberID;
    private String clientEnv;
    /**
     * conditionList is a single String, not a List; splitting it into items is not done in this
     * class.
     */
    private String conditionList;
    private String ifOpenAccount;
    private String ip;
    /**
     * The all-caps name is kept in the field, the getter and the setter, so code that matches by
     * field or accessor name must use LASTLOCKTIME exactly, unlike the camel-case lastUnfreezeTime
     * next to it.
     */
    private String LASTLOCKTIME;
    private String lastUnfreezeTime;
    private String logInAuthInfoRecordId;
    private String name;
    private String others;
    private String passID;
    private String pid;
    /**
     * platformProtectInvalidTime, protectRecIdInvalidTime and recordIdInvalidTime are stored as
     * raw text, and no format is enforced here.
     */
    private String platformProtectInvalidTime;
    private String platformProtectRecID;
    /**
     * The spelling primDevceID is used as it stands in the field and in both accessors.
     */
    private String primDevceID;
    private String protectRecIdInvalidTime;
    private String protectRecordId;
    private String recordIdInvalidTime;
    private String simAuthVersion;
    /**
     * size holds text, not a number; a reader must parse it and handle null when it was never set.
     */
    private String size;
    private String taskID;
    private String templateId;
    private String timestamp;
    private String userip;

    /**
     * Each getter returns the stored reference directly, so the result is null for any field whose
     * setter was never called.
     */
    public String getAccount() {
        return account;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getApptype() {
        return apptype;
    }

    public String getAutoCreateUser() {
        return autoCreateUser;
    }

    public String getBrowser() {
        return browser;
    }

    public String getCardNumberID() {
        return cardNumberID;
    }

    public String getClientEnv() {
        return clientEnv;
    }

    public String getConditionList() {
        return conditionList;
    }

    public String getIfOpenAccount() {
        return ifOpenAccount;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Accessor names mirror the field's case, giving getLASTLOCKTIME rather than getLastLockTime.
     */
    public String getLASTLOCKTIME() {
        return LASTLOCKTIME;
    }

    public String getLastUnfreezeTime() {
        return lastUnfreezeTime;
    }

    public String getLogInAuthInfoRecordId() {
        return logInAuthInfoRecordId;
    }

    public String getName() {
        return name;
    }

    public String getOthers() {
        return others;
    }

    public String getPassID() {
        return passID;
    }

    public String getPid() {
        return pid;
    }

    public String getPlatformProtectInvalidTime() {
        return platformProtectInvalidTime;
    }

    public String getPlatformProtectRecID() {
        return platformProtectRecID;
    }

    public String getPrimDevceID() {
        return primDevceID;
    }

    public String getProtectRecIdInvalidTime() {
        return protectRecIdInvalidTime;
    }

    public String getProtectRecordId() {
        return protectRecordId;
    }

    public String getRecordIdInvalidTime() {
        return recordIdInvalidTime;
    }

    public String getSimAuthVersion() {
        return simAuthVersion;
    }

    public String getSize() {
        return size;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserip() {
        return userip;
    }

    /**
     * Each setter overwrites its field with the argument as given; passing null clears it, and a
     * later call replaces an earlier one.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setAutoCreateUser(String autoCreateUser) {
        this.autoCreateUser = autoCreateUser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public void setCardNumberID(String cardNumberID) {
        this.cardNumberID = cardNumberID;
    }

    public void setClientEnv(String clientEnv) {
        this.clientEnv = clientEnv;
    }

    public void setConditionList(String conditionList) {
        this.conditionList = conditionList;
    }

    public void setIfOpenAccount(String ifOpenAccount) {
        this.ifOpenAccount = ifOpenAccount;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The parameter shadows the field under the same all-caps name, so the this prefix is what
     * makes the assignment reach the field.
     */
    public void setLASTLOCKTIME(String LASTLOCKTIME) {
        this.LASTLOCKTIME = LASTLOCKTIME;
    }

    public void setLastUnfreezeTime(String lastUnfreezeTime) {
        this.lastUnfreezeTime = lastUnfreezeTime;
    }

    public void setLogInAuthInfoRecordId(String logInAuthInfoRecordId) {
        this.logInAuthInfoRecordId = logInAuthInfoRecordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setPassID(String passID) {
        this.passID = passID;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPlatformProtectInvalidTime(String platformProtectInvalidTime) {
        this.platformProtectInvalidTime = platformProtectInvalidTime;
    }

    public void setPlatformProtectRecID(String platformProtectRecID) {
        this.platformProtectRecID = platformProtectRecID;
    }

    public void setPrimDevceID(String primDevceID) {
        this.primDevceID = primDevceID;
    }

    public void setProtectRecIdInvalidTime(String protectRecIdInvalidTime) {
        this.protectRecIdInvalidTime = protectRecIdInvalidTime;
    }

    public void setProtectRecordId(String protectRecordId) {
        this.protectRecordId = protectRecordId;
    }

    public void setRecordIdInvalidTime(String recordIdInvalidTime) {
        this.recordIdInvalidTime = recordIdInvalidTime;
    }

    public void setSimAuthVersion(String simAuthVersion) {
        this.simAuthVersion = simAuthVersion;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }
}
