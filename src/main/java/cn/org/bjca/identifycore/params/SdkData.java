/*
 * Builds the submission data for authentication. The app name is fixed at construction and has no
 * setter. The other seven strings are set one by one and stay null otherwise.
 */
package cn.org.bjca.identifycore.params;

import android.content.Context;

import cn.org.bjca.identifycore.util.AppInfo;

/**
 * 提交认证的数据（加密后由应用发往认证服务）
 */
public class SdkData {

    /**
     * The app's display label as resolved by PackageManager, not its package name.
     */
    private String appName;
    private String authMode;
    private String name;
    private String idNumber;
    private String validFrom;
    private String validEnd;
    private String transId;
    private String token;

    /**
     * The Context is used only to read the label and is not kept.
     */
    public SdkData(Context context) {
        this.appName = AppInfo.getAppName(context);
    }

    public String getAppName() {
        return appName;
    }

    public String getAuthMode() {
        return authMode;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
