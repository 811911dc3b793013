/*
 * Computes MD5 digests of a string or of a file's contents as lowercase hex. Both methods return
 * null when any exception is thrown.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要（小写十六进制）
 */
public class MD5 {

    public static String getMD5String(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8, so the same text gives the same digest whatever the
            // platform's default charset is. A null text throws inside the try and returns null.
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** 文件内容的MD5，读不到时为null */
    public static String getMD5File(String path) {
        // try-with-resources closes the stream on success and on failure. A missing or unreadable
        // file returns null.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so large files are never loaded whole. The loop ends when read
            // returns -1 at the end of the file.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0–255, so -1 prints as "ff", and %02x
            // pads single digits. A 16-byte digest becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
