/*
 * Authentication reply: it inherits status and message from CossResponse and adds an
 * AuthenticationData payload, which stays null when the reply has none.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 鉴权响应
 */
public class AuthenticationResponse extends CossResponse {

    private AuthenticationData data;

    public AuthenticationData getData() {
        return data;
    }

    public void setData(AuthenticationData data) {
        this.data = data;
    }
}
