/*
 * Converts strings into digests and ciphertext: a hex MD5, a Base64 Triple-DES in CBC mode with
 * PKCS5 padding, and a Base64 HMAC-SHA256. DesEncrypt and DesDecode expand the key the same way
 * and use the same IV, so text encrypted with one key decrypts with the other method given that
 * key. Caught crypto and encoding failures are printed or logged and turn into an empty string.
 */
package com.lanmenix.utility;

import android.util.Base64;

import com.lanmenix.logger.Logger;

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

public class EncryptUtil {

    private static final String ALGORITHM_DES = "DESede/CBC/PKCS5Padding";

    /**
     * 采用MD5算法进行字符编码
     *
     * @param str 需要编码的字符串
     * @return 加密后的字符串
     */
    static String Md5Encrypt(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, unlike the explicit UTF-8 used by
            // DesEncrypt.
            messageDigest.update(str.getBytes());

            return getHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 将字节数组转为16进制字符串数
     *
     * @param bytes 字节数组
     * @return 16进制字符
     */
    private static String getHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops negative bytes from sign-extending: byte -1 becomes 255, giving "ff",
            // and byte 10 gives "a", padded to "0a", so an MD5 digest becomes 32 hex characters.
            int value = b & 0xFF;
            String hexValue = Integer.toHexString(value);
            if (hexValue.length() == 1) {
                sb.append('0');
            }
            sb.append(hexValue);
        }
        return sb.toString();
    }

    /**
     * 3-des/cbc/pkcs5padding加密
     *
     * @param msg  字符串
     * @param sKey 3des/cbc加密秘钥，长度为8时补16个0
     * @return 加密后的字符串
     */
    public static String DesEncrypt(String msg, String sKey) {
        try {
            // An 8-character key grows to 24 characters; DESedeKeySpec reads the first 24 key
            // bytes and throws for shorter keys, and that exception makes the method return "".
            if (sKey.length() == 8) {
                sKey += "0000000000000000";
            }
            byte[] keyByte = sKey.getBytes();
            DESedeKeySpec desEdeKeySpec = new DESedeKeySpec(keyByte);
            Cipher cipher = null;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey key = keyFactory.generateSecret(desEdeKeySpec);
            cipher = Cipher.getInstance(ALGORITHM_DES);
            // CBC with DESede needs an 8-byte IV, and DesDecode must use the same one.
            IvParameterSpec iv = new IvParameterSpec("12347890".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // The message is trimmed first, so leading and trailing whitespace does not survive a
            // round trip; Base64.DEFAULT wraps output every 76 characters, and those newlines are
            // removed before returning.
            byte[] cipherBytes = cipher.doFinal(msg.trim().getBytes("UTF-8"));
            //返回 base64位 的代码
            return Base64.encodeToString(cipherBytes, Base64.DEFAULT).trim().replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 3-des/cbc/pkcs5padding解密
     */
    public static String DesDecode(String sKey, String p) {
        try {
            if (sKey.length() == 8) {
                sKey += "0000000000000000";
            }
            DESedeKeySpec desEdeKeySpec = new DESedeKeySpec(sKey.getBytes());
            Cipher cipher = null;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey key = keyFactory.generateSecret(desEdeKeySpec);
            cipher = Cipher.getInstance(ALGORITHM_DES);
            IvParameterSpec iv = new IvParameterSpec("12347890".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Expects Base64 input; a wrong key or corrupted text fails on padding, and the method
            // returns "".
            byte[] cipherBytes = cipher.doFinal(Base64.decode(p, Base64.DEFAULT));
            return new String(cipherBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 采用HMAC算法进行字符编码
     *
     * @param str 需要编码的字符串
     * @return 加密后的字符串
     */
    public static String HMACEncode(String str, String appKey) {
        try {
            final String HASH_ALGORITHM = "HmacSHA256";
            Mac mac = Mac.getInstance(HASH_ALGORITHM);
            // The key is encoded as UTF-8, but the message below uses the default charset; a
            // 32-byte MAC becomes 44 Base64 characters on one line because of NO_WRAP.
            SecretKeySpec secretKeySpec = new SecretKeySpec(appKey.getBytes("UTF-8"), mac.getAlgorithm());
            mac.init(secretKeySpec);
            return Base64.encodeToString(mac.doFinal(str.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Logger.e("Hash algorithm SHA-1 is not supported", e);
        } catch (UnsupportedEncodingException e) {
            Logger.e("Encoding UTF-8 is not supported", e);
        } catch (InvalidKeyException e) {
            Logger.e("Invalid key", e);
        }
        // Reached only after one of the caught exceptions.
        return "";
    }
}
