/*
 * Process-wide key-value store backed by one ConcurrentHashMap shared by all callers. Null keys
 * are ignored everywhere, and storing null removes the entry, because the map rejects null values.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内存缓存
 */
public class CloudCacheMemoryUtil {
    private static final ConcurrentHashMap<String, Object> CACHE = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    public static Object get(String key) {
        return key == null ? null : CACHE.get(key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object v = get(key);
        // The cast is unchecked, so a stored value of the wrong type surfaces as a
        // ClassCastException at the caller's assignment, not here.
        return v == null ? defaultValue : (T) v;
    }

    public static void remove(String key) {
        if (key != null) {
            CACHE.remove(key);
        }
    }
}
