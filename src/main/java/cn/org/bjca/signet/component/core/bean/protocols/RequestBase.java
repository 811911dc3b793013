/*
 * Common request fields: each request class shown except GetTokenRequest inherits accessToken and
 * version, which Gson serializes with the subclass fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 请求基类
 */
public class RequestBase {

    private String accessToken;
    private String version;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
