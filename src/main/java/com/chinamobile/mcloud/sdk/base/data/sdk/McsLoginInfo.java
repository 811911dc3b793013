/*
 * Keeps the login parameters that the SDK holds after unified login. The channel, passid, ssoToken
 * and ssoKey fields are stored in encrypted form. Their setters encrypt with CloudSdkAesCryptUtil
 * under one fixed key literal, and their getters decrypt on each call with the same literal, so
 * they round-trip only while both sides use that same literal. Every other field is stored and
 * returned unchanged. Module types default to a one-element array holding ALL, the member link URL
 * defaults to an empty string, and the unregister-dialog flag defaults to false.
 */
package com.chinamobile.mcloud.sdk.base.data.sdk;

import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.ExtInfo;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;

/**
 * 统登后的登录参数，敏感字段以AES加密后保存
 */
public class McsLoginInfo {
    private String channel; // 用户渠道号
    private String passid;  // 用户账号
    private String ssoToken;// 用户TOKEN
    private String ssoKey;
    private String sdk_channel;
    private String clientType;
    private long pintype;
    private String versionCode;
    private String extInfo;
    private String cpid;
    private ExtInfo extInfos;
    /**
     * Stays false until setShowUnRegisterDialog is called.
     */
    private boolean showUnRegisterDialog = false;

    public boolean isShowUnRegisterDialog() {
        return showUnRegisterDialog;
    }

    /**
     * 微信支付
     * 传递微信支付的AppId
     */
    private String weChatAppId;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public long getPintype() {
        return pintype;
    }

    public void setPintype(long pintype) {
        this.pintype = pintype;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public ExtInfo getExtInfos() {
        return extInfos;
    }

    public void setExtInfos(ExtInfo extInfos) {
        this.extInfos = extInfos;
    }


    /**
     * Decrypts on every read instead of caching plaintext. If this key literal differs from the
     * one in setChannel, values stored earlier will no longer read back.
     */
    public String getChannel() {
        return CloudSdkAesCryptUtil.decrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", channel);
    }

    /**
     * Stores only the encrypted result, so the field never holds the plain channel; what encrypt
     * does with null is up to CloudSdkAesCryptUtil.
     */
    public void setChannel(String channel) {
        this.channel = CloudSdkAesCryptUtil.encrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", channel);
    }

    public String getPassid() {
        return CloudSdkAesCryptUtil.decrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", passid);
    }

    public void setPassid(String passid) {
        this.passid = CloudSdkAesCryptUtil.encrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", passid);
    }

    /**
     * Uses the same decrypt pairing and key literal as getChannel, so the token comes back as
     * plain text only through this getter.
     */
    public String getSsoToken() {
        return CloudSdkAesCryptUtil.decrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", ssoToken);
    }

    /**
     * Encrypts before storing, as setChannel does; reading the field directly gives ciphertext,
     * not the token.
     */
    public void setSsoToken(String ssoToken) {
        this.ssoToken = CloudSdkAesCryptUtil.encrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", ssoToken);
    }

    public String getSsoKey() {
        return CloudSdkAesCryptUtil.decrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", ssoKey);
    }

    public void setSsoKey(String ssoKey) {
        this.ssoKey = CloudSdkAesCryptUtil.encrypt("REPLACE_WITH_32_BYTE_AES_KEY_000", ssoKey);
    }

    public String getSdk_channel() {
        return sdk_channel;
    }

    public void setSdk_channel(String sdk_channel) {
        this.sdk_channel = sdk_channel;
    }

    /**
     * Starts as a single ALL entry, so getCloudModuleTypes returns null only if
     * setCloudModuleTypes is given null.
     */
    private McsCloudModuleType[] cloudModuleTypes = {McsCloudModuleType.ALL};
    public McsCloudModuleType[] getCloudModuleTypes() {
        return cloudModuleTypes;
    }

    /**
     * Keeps the caller's array reference without copying it, so later changes to that array show
     * through getCloudModuleTypes.
     */
    public void setCloudModuleTypes(McsCloudModuleType[] _cloudModuleTypes){
        cloudModuleTypes = _cloudModuleTypes;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public void setMemberLinkUrl(String memberLinkUrl) {
        this.memberLinkUrl = memberLinkUrl;
    }

    public String getMemberLinkUrl() {
        return memberLinkUrl;
    }

    /**
     * Starts as an empty string rather than null, so getMemberLinkUrl returns an empty string
     * until it is set.
     */
    private String memberLinkUrl = "";

    public void setShowUnRegisterDialog(boolean showUnRegisterDialog) {
        this.showUnRegisterDialog = showUnRegisterDialog;
    }
}
