/*
 * Provides string-to-string crypto helpers: Triple-DES CBC encryption with Base64 output,
 * HMAC-SHA256 with Base64 output, and an MD5 digest rendered as lowercase hex. Each helper catches
 * its own listed exceptions and then returns an empty string, so callers see "" instead of an
 * error.
 */
package com.lanmenix.utility;

import android.util.Base64;

import app.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * DES3加密
     *
     * @param origin 被加密的字符串
     * @param key 密钥
     */
    public static String desEncrypt(String origin, String key) {
        try {
            String iv = "12347890";
            String bytes;
            // An 8-character key is padded with sixteen '0' characters to 24, the length
            // DESedeKeySpec needs. For example, "abcdefgh" becomes "abcdefgh0000000000000000".
            // Other keys pass unchanged, so any other key shorter than 24 bytes makes the spec
            // throw and the method return "".
            if(key.length() == 8) {
                bytes = key + "0000000000000000";
            } else {
                bytes = key;
            }

            DESedeKeySpec desedeKeySpec = new DESedeKeySpec(bytes.getBytes());

            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");

            SecretKey secretKey = factory.generateSecret(desedeKeySpec);

            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // The IV string gives 8 bytes, matching the Triple-DES block size that CBC mode
            // requires.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));

            // Input is trimmed before UTF-8 encoding, so leading and trailing whitespace does not
            // change the ciphertext.
            byte[] result = cipher.doFinal(origin.trim().getBytes("UTF-8"));

            // Base64.DEFAULT inserts line breaks every 76 characters; trimming and removing "\n"
            // turns the output into one line.
            return Base64.encodeToString(result, Base64.DEFAULT).trim().replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 使用HmacSHA256加密
     *
     * @param data 要加密的数据
     * @param key 密钥
     * @return 加密后的数据
     */
    public static String hmacSha256(String data, String key) {
        try {
            Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), hmacSha256.getAlgorithm());
            hmacSha256.init(secretKeySpec);
            // The key is encoded as UTF-8 and data with the platform default charset, which is
            // UTF-8 on Android, so both use the same encoding there.
            byte[] bytes = hmacSha256.doFinal(data.getBytes());
            // NO_WRAP keeps the 32-byte MAC as a single 44-character Base64 string.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            AppLog.logException("Hash algorithm SHA-1 is not supported", e);
        } catch (UnsupportedEncodingException e) {
            AppLog.logException("Encoding UTF-8 is not supported", e);
        } catch (InvalidKeyException e) {
            AppLog.logException("Invalid key", e);
        }
        return "";
    }

    static String md5(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte theByte : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" instead of a sign-extended "ffffffff".
            int b = theByte & 0xff;
            String hex = Integer.toHexString(b);
            // Single-digit values get a leading zero, e.g. 10 gives "a" then "0a". Every byte
            // therefore takes two characters, and a 16-byte MD5 digest yields 32.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

}
