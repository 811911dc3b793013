/*
 * Activation request carrying the authorization code with the device number, device name and app
 * id. All fields are strings, and Gson leaves out of the JSON any field that is still null.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 以授权码激活用户
 */
public class RegWithAuthCodeRequest {

    private String authCode;
    private String imei;
    private String deviceName;
    private String appId;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
