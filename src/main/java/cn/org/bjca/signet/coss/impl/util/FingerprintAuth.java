/*
 * Adapts the core fingerprint helper to SignCallback. Each AuthCallback event is forwarded
 * one-to-one, except that onFallback becomes onUsePin so the caller can switch to typed PIN entry.
 * The activity and msspId are passed to the helper unchanged.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.app.Activity;

import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.util.FingerprintAuthHelper;
import cn.org.bjca.signet.coss.impl.callback.SignCallback;

/**
 * 指纹取 PIN（协同证书流程）
 */
public class FingerprintAuth {

    public static void authenticate(Activity activity, String msspId, final SignCallback callback) {
        FingerprintAuthHelper.authenticate(activity, msspId, new AuthCallback() {
            @Override
            public void onSuccess(String pin) {
                callback.onSuccess(pin);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFallback() {
                callback.onUsePin();
            }

            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }
}
