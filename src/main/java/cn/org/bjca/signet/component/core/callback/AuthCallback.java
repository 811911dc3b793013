/*
 * Receives the outcome of fingerprint authentication: a PIN, cancellation, fallback or error.
 */
package cn.org.bjca.signet.component.core.callback;

/**
 * 指纹认证回调
 */
public interface AuthCallback {

    void onSuccess(String pin);

    void onCancel();

    /**
     * 改用手输 PIN
     */
    void onFallback();

    void onError(String errMsg);
}
