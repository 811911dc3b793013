/*
 * Token reply; accessToken is null when absent, and errors come through ResponseBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 访问令牌
 */
public class GetTokenResponse extends ResponseBase {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
