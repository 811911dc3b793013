/*
 * Encrypts a string with AES in CBC mode and returns Base64 text of the IV followed by the
 * ciphertext. It also tests whether a string begins with one of three image data-URI prefixes.
 * encrypt asks getRandomName for 16 lowercase letters and uses their bytes as a fresh IV on each
 * call, so the same input gives different output. A reader must treat the first 16 decoded bytes
 * as the IV.
 */
package com.chinamobile.mcloud.community.util;

import android.text.TextUtils;
import android.util.Base64;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Base64Util {

    private static final String TAG = "Base64Util";

    /**
     * Returns null when the cipher or IV cannot be created, or when doFinal produces no data. The
     * input string is turned into bytes with the platform default charset.
     */
    public static String encrypt(String mStringForEncrypt){
        String key = "REPLACE_WITH_KEY";
        // Sixteen ASCII letters encode to 16 bytes, which matches the AES block size that CBC
        // needs for its IV.
        byte[] iv = getRandomName(16).getBytes();
        String str = "";

        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");     //转化成JAVA的密钥格式

        Cipher mCipher = null;      //创建密码器
        IvParameterSpec mIV = null;

        try {
            mCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");     //用密码器的名字来实例化对象
            mIV = new IvParameterSpec(iv);

        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        } catch (NoSuchPaddingException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }

        if (null == mCipher || null == mIV) {
            return null;
        }

        try {
            mCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, mIV);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }

        byte[] encryptedData = null;
        try {
            encryptedData = mCipher.doFinal(mStringForEncrypt.getBytes());    //填满最后的数据块
        } catch (IllegalBlockSizeException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
        if (encryptedData == null) {
            return null;
        }

        // IV 在前，密文在后
        byte[] result = new byte[iv.length + encryptedData.length];//两个byte[]数组相加
        // Layout example: a 5-byte input pads to one 16-byte block, so result holds 16 IV bytes
        // plus 16 ciphertext bytes, 32 in all, before encoding.
        System.arraycopy(iv,0,result,0,iv.length);
        System.arraycopy(encryptedData,0,result,iv.length,encryptedData.length);
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, so a
        // decoder must accept that formatting.
        str = new String(Base64.encode(result, Base64.DEFAULT));

        return str;
    }

    /**
     * 获取随机字符串
     *
     * @param length 字符串长度
     * @return 随机字符串
     */
    private static String getRandomName(int length) {
        // Builds the string one character per iteration. nextInt(26) + 97 spans 'a' to 'z', so a
        // length of 16 yields 16 letters, and any exception yields an empty string.
        String val = "";
        try {
            SecureRandom random = new SecureRandom();
            // 参数length，表示生成几位随机数
            for (int i = 0; i < length; i++) {
                // 只使用小写字母
                int temp = 97;
                val += (char) (random.nextInt(26) + temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return val;
    }

    /**
     * 判断字符串是否是base64图片
     */
    public static boolean isBase64Img(String str){
        // Returns false for null or empty input. Otherwise only the png, jpg and wildcard prefixes
        // match, so a string starting with "data:image/jpeg;base64," returns false.
        return !TextUtils.isEmpty(str) && (str.startsWith("data:image/png;base64,") || str.startsWith("data:image/*;base64,") || str.startsWith("data:image/jpg;base64,"));
    }
}
