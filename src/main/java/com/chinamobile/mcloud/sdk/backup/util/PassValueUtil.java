/*
 * Stores values by key in one static ConcurrentHashMap shared by the whole process.
 * ConcurrentHashMap rejects null, so a null key or value makes putValue throw
 * NullPointerException.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块间按键传值
 */
public class PassValueUtil {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<String, Object>();

    public static void putValue(String key, Object value) {
        VALUES.put(key, value);
    }
}
