/*
 * Builds the signature string that the header interceptors send as CMS-SIGN. Each public sign
 * method takes the current time in milliseconds and a 16-character random nonce. It derives a key
 * as the lowercase hex MD5 of "timestamp:nonce", appends "key=" plus that key to the request
 * parameter string, and takes the uppercase MD5 of the result. The returned value has the form
 * ",timestamp,nonce,SIGNATURE" with a leading comma. The token and no-token paths currently run
 * the same steps and produce the same format.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.net;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

public class AuthHeader {
    private static String getMd5(String plainText) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If the MD5 lookup failed, md is still null here and this line throws
        // NullPointerException; getBytes uses the platform default charset.
        byte[] b = md.digest(plainText.getBytes());
        int i;
        StringBuilder buf = new StringBuilder(40);
        for (byte aB : b) {
            // Each signed byte is shifted into the range 0..255, and values below 16 get a leading
            // zero, so every byte yields two hex digits: -1 gives "ff" and 10 gives "0a", for a
            // 32-character result.
            i = aB;
            if (i < 0)
                i += 256;
            if (i >> 4 == 0)
                buf.append("0");

            buf.append(Integer.toHexString(i));
        }

        return buf.toString();

    }

    private static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Each character is drawn uniformly from the 36 lowercase letters and digits in base.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static long getTimeStamp() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String sign(Params params) {
        long timestamp = getTimeStamp();
        String nonce = getRandomString(16);
        StringBuilder sb = new StringBuilder();
        // For timestamp T, nonce N and digest D the result is ",T,N,D", and the server must see
        // the same T and N to recompute D.
        sb.append(",").append(timestamp).append(",").append(nonce).append(",").append(verify(params, timestamp, nonce));
        return sb.toString();
    }


    public static String signNoToken(Params params) {
        long timestamp = getTimeStamp();
        String nonce = getRandomString(16);
        StringBuilder sb = new StringBuilder();
        sb.append(",").append(timestamp).append(",").append(nonce).append(",").append(verifyNoToken(params, timestamp, nonce));
        return sb.toString();
    }


    private static String verify(Params params, long timestamp, String nonce) {
        StringBuilder builder = new StringBuilder();
        String token = getMd5(timestamp + ":" + nonce);
        String p = params.getRequestParamsString();

        // When there are no request parameters, the hashed text is just "key=<md5>" with no
        // leading "&".
        if (!TextUtils.isEmpty(p)) {
            builder.append(p).append("&");
        }

        builder.append("key=").append(token);

        return getMd5(builder.toString()).toUpperCase();
    }

    private static String verifyNoToken(Params params, long timestamp, String nonce) {
        StringBuilder builder = new StringBuilder();
        String token = getMd5(timestamp + ":" + nonce);
        String p = params.getRequestParamsString();

        if (!TextUtils.isEmpty(p)) {
            builder.append(p).append("&");
        }

        builder.append("key=").append(token);

        return getMd5(builder.toString()).toUpperCase();
    }
}
