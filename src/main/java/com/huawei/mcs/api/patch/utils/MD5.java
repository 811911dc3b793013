/*
 * Computes MD5 digests of strings and of file contents, writing each byte as two uppercase hex
 * digits. Any failure returns null instead of throwing.
 */
package com.huawei.mcs.api.patch.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要（十六进制大写）
 */
public class MD5 {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02X keeps leading zeros, so MD5's 16 bytes always become 32 characters.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String getMD5String(String text) {
        try {
            // The text is encoded as UTF-8 first; a null text throws inside the try and yields
            // null.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** 文件内容的摘要，读不出时为null */
    public static String getMD5File(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads 8 KB chunks, so a large file never sits in memory whole; try-with-resources
            // closes the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** 某账号下文件内容的摘要 */
    public static String getMD5File(Context context, String path, String accountHash) {
        // context and accountHash are ignored; the result equals getMD5File(path).
        return getMD5File(path);
    }
}
