/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, using the key's UTF-8 bytes fitted
 * to an AES key length.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 模板脚本解密：AES/ECB/PKCS5Padding，密文为Base64；失败时返回空串
 */
public class AesUtil {

    public static String decrypt(String data, String key) {
        try {
            // A null key throws here and ends in the catch below.
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            // Picks the smallest AES size that holds the key, then zero-pads or truncates to it:
            // 10 bytes become 16, 20 become 24, and 40 are cut to 32.
            int len = k.length > 24 ? 32 : k.length > 16 ? 24 : 16;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, len), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
