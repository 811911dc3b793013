/*
 * Receives the outcome of an access-token request: the token, or an error code and message.
 */
package cn.org.bjca.signet.component.core.callback;

/**
 * 访问令牌回调
 */
public interface TokenCallback {

    void onSuccess(String token);

    void onError(String errCode, String errMsg);
}
