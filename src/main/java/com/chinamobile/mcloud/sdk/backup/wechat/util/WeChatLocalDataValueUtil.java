/*
 * A process-wide key-value store backed by a ConcurrentHashMap. getValue returns null for a
 * missing key.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信备份在内存中保存的数据（如扫描到的微信文件列表）
 */
public class WeChatLocalDataValueUtil {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();

    public static void putValue(String key, Object value) {
        // ConcurrentHashMap rejects null values, so a null value removes the key instead, and a
        // later getValue returns null.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static Object getValue(String key) {
        return VALUES.get(key);
    }
}
