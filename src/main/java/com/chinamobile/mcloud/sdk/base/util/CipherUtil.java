/*
 * Forwards to CloudSdkAesCryptUtil.decrypt, using pwd as the key.
 */
package com.chinamobile.mcloud.sdk.base.util;

/**
 * 旧版登录响应的解密：以密码摘要为密钥的 AES
 */
public class CipherUtil {
    public static String decrypt(String pwd, String data) {
        return CloudSdkAesCryptUtil.decrypt(pwd, data);
    }
}
