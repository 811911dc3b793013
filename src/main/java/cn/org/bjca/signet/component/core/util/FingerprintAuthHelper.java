/*
 * Recovers a saved PIN by fingerprint. authenticate loads the user's keystore key and builds an
 * AES/GCM decrypt cipher with the stored IV. It hands the cipher to FingerprintManager and
 * decrypts the sealed PIN once a finger is accepted. Outcomes map onto AuthCallback as success
 * with the PIN, error when decryption fails, cancel when the scan is cancelled, and fallback to
 * manual entry otherwise.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import cn.org.bjca.signet.component.core.callback.AuthCallback;
import cn.org.bjca.signet.component.core.storage.LocalStore;

/**
 * 指纹取 PIN：PIN 以系统密钥库中受指纹保护的密钥（signet_finger_用户）加密保存（_FINGER_PIN，向量 _FINGER_IV）。
 * 没有指纹硬件、未录入指纹或没有该密钥时改用手输 PIN。
 */
public class FingerprintAuthHelper {

    /**
     * The suppression covers FingerprintManager, which is deprecated on newer platform levels.
     */
    @SuppressWarnings("deprecation")
    public static void authenticate(Context context, String userId, final AuthCallback callback) {
        final LocalStore store = LocalStore.getInstance(context);
        final Cipher cipher;
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey("signet_finger_" + userId, null);
            if (key == null || manager == null || !manager.hasEnrolledFingerprints()) {
                callback.onFallback();
                return;
            }
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The GCM tag is 128 bits. A missing or malformed "_FINGER_IV", or a key the keystore
            // refuses to initialise, lands in the catch below and falls back.
            cipher.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(128, Base64.decode(store.getValue(userId, "_FINGER_IV"), Base64.NO_WRAP)));
        } catch (Exception e) {
            callback.onFallback();
            return;
        }
        final String sealed = store.getValue(userId, "_FINGER_PIN");
        // The CancellationSignal is not kept, so nothing here can stop the scan; only success and
        // error are overridden, so a non-matching finger reaches the callback as nothing.
        manager.authenticate(new FingerprintManager.CryptoObject(cipher), new CancellationSignal(), 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        try {
                            // doFinal verifies the GCM tag, so a sealed PIN that does not match
                            // this key and IV fails here and reports onError instead of returning
                            // wrong text.
                            byte[] pin = result.getCryptoObject().getCipher().doFinal(Base64.decode(sealed, Base64.NO_WRAP));
                            callback.onSuccess(new String(pin, StandardCharsets.UTF_8));
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Cancellation by the system or by the user maps to onCancel; every other
                        // error code, such as a lockout, falls back to manual PIN entry.
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                                || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onFallback();
                        }
                    }
                }, null);
    }
}
