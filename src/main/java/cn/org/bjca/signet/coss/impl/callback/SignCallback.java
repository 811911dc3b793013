/*
 * Outcome of fetching a PIN by fingerprint; FingerprintAuth maps the helper's fallback event to
 * onUsePin.
 */
package cn.org.bjca.signet.coss.impl.callback;

/**
 * 指纹取 PIN 回调
 */
public interface SignCallback {

    void onSuccess(String pin);

    void onError(String error);

    void onCancel();

    void onUsePin();
}
