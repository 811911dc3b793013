/*
 * Identifies the user, key, app and device when asking for a token. It does not extend
 * RequestBase, so it has no accessToken or version fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 申请访问令牌
 */
public class GetTokenRequest {

    private String userId;
    private String keyId;
    private String appId;
    private String deviceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
