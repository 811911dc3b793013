/*
 * Wraps AES for API payloads. decrypt and encrypt hand off to CloudSdkAesCryptUtil's ECB routines
 * with a caller key, while encryptIV and decryptIV run AES/CBC with the class's fixed key and IV.
 * Both CBC methods build the key through CloudSdkAesCryptUtil.keySpec, so they share its
 * key-length rules. They return null or empty input unchanged, and return an empty string when the
 * cipher throws.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 接口数据加解密。decrypt：AES/ECB（登录返回的 data）；encryptIV/decryptIV：AES/CBC，用于
 * CloudSdkEncryptRequest 登记的家庭云/共享群接口的请求体与响应体
 */
public class AesUtil {
    private static final String TAG = "AesUtil";
    // key and iv of the encrypted request bodies
    private static final String IV_KEY = "AES_IV_KEY_PLACEHOLDER";
    private static final String IV = "AES_IV_PLACEHOLDER";

    /**
     * The argument order is swapped here because the callee takes the key first.
     */
    public static String decrypt(String data, String key) {
        return CloudSdkAesCryptUtil.decrypt(key, data);
    }

    public static String encrypt(String data, String key) {
        return CloudSdkAesCryptUtil.encrypt(key, data);
    }

    public static String encryptIV(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV bytes are truncated or zero-padded to exactly 16, the AES block size. The
            // output is Base64 without line breaks so it fits in a request body.
            cipher.init(Cipher.ENCRYPT_MODE, CloudSdkAesCryptUtil.keySpec(IV_KEY), new IvParameterSpec(Arrays.copyOf(IV.getBytes(StandardCharsets.UTF_8), 16)));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, "encryptIV: " + e);
            return "";
        }
    }

    public static String decryptIV(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, CloudSdkAesCryptUtil.keySpec(IV_KEY), new IvParameterSpec(Arrays.copyOf(IV.getBytes(StandardCharsets.UTF_8), 16)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, "decryptIV: " + e);
            return "";
        }
    }
}
