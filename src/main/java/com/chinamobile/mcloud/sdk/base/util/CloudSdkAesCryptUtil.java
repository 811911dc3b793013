/*
 * Symmetric AES helpers keyed by a caller string. encrypt and decrypt use AES/ECB/PKCS5Padding
 * with standard Base64, encryptSpSymbols uses URL-safe unpadded Base64, and advertEncrypt uses CBC
 * with a caller IV. All of them route the key through keySpec. They return an empty string for
 * null or empty text, and also return an empty string, after logging, when the cipher throws.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储字段加解密：AES/ECB/PKCS5Padding，结果 Base64
 */
public class CloudSdkAesCryptUtil {
    private static final String TAG = "CloudSdkAesCryptUtil";

    /** 密钥按长度取 16/24/32 字节，不足补 0 */
    static SecretKeySpec keySpec(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        // Examples: a 10-byte key is zero-padded to 16 bytes, a 20-byte key to 24, and a 30-byte
        // key to 32. A key longer than 32 bytes is truncated to 32.
        int len = k.length > 24 ? 32 : k.length > 16 ? 24 : 16;
        return new SecretKeySpec(Arrays.copyOf(k, len), "AES");
    }

    public static String encrypt(String key, String text) {
        return encrypt(key, text, Base64.NO_WRAP);
    }

    /** 结果不含 '/' '+' '='，可作文件名或偏好键 */
    public static String encryptSpSymbols(String key, String text) {
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_PADDING drops the trailing '='
        // characters.
        return encrypt(key, text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String encrypt(String key, String text, int flags) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), flags);
        } catch (Exception e) {
            Logger.e(TAG, "encrypt: " + e);
            return "";
        }
    }

    public static String decrypt(String key, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // The input must be standard Base64. A wrong key or altered data typically fails the
            // padding check, which the catch below turns into an empty string.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, "decrypt: " + e);
            return "";
        }
    }

    /** 广告接口的账号加密：AES/CBC/PKCS5Padding */
    public static String advertEncrypt(String key, String iv, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is truncated or zero-padded to 16 bytes. A null iv throws before init and
            // also ends in an empty string.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, "advertEncrypt: " + e);
            return "";
        }
    }
}
