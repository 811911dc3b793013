/*
 * Base64-encodes bytes, or text as UTF-8, without line wrapping. Null input yields an empty
 * string, and the encodeToString methods are aliases of encrypt.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码
 */
public class Base64Util {
    public static String encrypt(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encrypt(String text) {
        return text == null ? "" : encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeToString(byte[] data) {
        return encrypt(data);
    }

    public static String encodeToString(String text) {
        return encrypt(text);
    }
}
