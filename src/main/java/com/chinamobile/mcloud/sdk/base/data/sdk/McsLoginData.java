/*
 * Mutable holder of seven session strings with one-line getters and setters that neither validate
 * nor copy; every field is null until it is set. McsThirdLoginRsp has fields named account, token,
 * areaCode and provCode, and userid in lower case; it has nothing named channel or versionCode.
 */
package com.chinamobile.mcloud.sdk.base.data.sdk;

/**
 * 接入方注入的已有登录会话
 */
public class McsLoginData {
    private String account;
    private String token;
    private String userId;
    private String areaCode;
    private String provCode;
    private String channel;
    private String versionCode;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getProvCode() { return provCode; }
    public void setProvCode(String provCode) { this.provCode = provCode; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
}
