/*
 * Request body for authentication. It names the user (msspId), the key (keyId) and the app, and
 * describes the device through device number, OS version, app version and device name. Every field
 * is a String with plain accessors, and Gson's default output leaves out fields that are still
 * null.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 鉴权请求
 */
public class AuthenticationRequest {

    private String msspId;
    private String keyId;
    /**
     * DeviceInfo offers getImei, getOsVersion and getDeviceName, whose results have the same form
     * as imei, osVersion and deviceName.
     */
    private String imei;
    private String osVersion;
    private String appVersion;
    private String deviceName;
    private String appId;

    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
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
