/*
 * Plain holder of six strings describing the application and its authentication request. Each
 * field has a getter and a setter with no checks.
 */
package cn.org.bjca.identifycore.params;

/**
 * 认证申请数据
 */
public class ApplyData {

    private String appName;
    private String appVersion;
    private String authCodeControlVersion;
    private String cardReaderVersion;
    private String authMode;
    private String livenessChannel;

    /**
     * All fields start null, and getters return whatever was last set, null included.
     */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAuthCodeControlVersion() {
        return authCodeControlVersion;
    }

    public void setAuthCodeControlVersion(String authCodeControlVersion) {
        this.authCodeControlVersion = authCodeControlVersion;
    }

    public String getCardReaderVersion() {
        return cardReaderVersion;
    }

    public void setCardReaderVersion(String cardReaderVersion) {
        this.cardReaderVersion = cardReaderVersion;
    }

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getLivenessChannel() {
        return livenessChannel;
    }

    public void setLivenessChannel(String livenessChannel) {
        this.livenessChannel = livenessChannel;
    }
}
