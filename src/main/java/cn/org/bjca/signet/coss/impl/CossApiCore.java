/*
 * Eager singleton holding the app id and server address. init sets the app id to the package name,
 * so readers see the initial value until init runs. getServerUrl reads the system property on
 * every call and falls back to the default constant when it is unset.
 */
package cn.org.bjca.signet.coss.impl;

import android.content.Context;

/**
 * 协同签名核心配置：应用标识与服务地址。
 * 服务地址可由系统属性 bjca.signet.url 指定。
 */
public class CossApiCore {

    public static final String DEFAULT_SERVER_URL = "https://signet.example";
    private static final CossApiCore INSTANCE = new CossApiCore();
    private String appId = "";

    private CossApiCore() {
    }

    public static CossApiCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appId = context.getPackageName();
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return System.getProperty("bjca.signet.url", DEFAULT_SERVER_URL);
    }
}
